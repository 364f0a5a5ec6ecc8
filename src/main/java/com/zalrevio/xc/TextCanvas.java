/*
 * Cuts strings into lines of SW characters and draws the first string's lines in blue, 20 pixels
 * apart. onDraw re-splits its arguments on every call.
 */
package com.zalrevio.xc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class TextCanvas {
	int SW;
	String[] s;
	static TextCanvas txt;
	public TextCanvas()
	{
		txt=this;
	}
	
	public void init(String[] _s,int _SW)
	{
		s=_s;
		SW=_SW;
		talk=new String[s.length][];
		h=0;
		l=0;	
		for(int i=0;i<s.length;i++)
		{
			// For example, a 25-character string with SW 10 gives three lines of 10, 10 and 5
			// characters. A length that is an exact multiple of SW gets a trailing empty line.
			talk[i]=new String[s[i].length()/SW+1];
			for(int j=0;j<talk[i].length;j++)	
 			{
				if(j<talk[i].length-1)
					talk[i][j]=s[i].substring(SW*j,(j+1)*SW);
					
 				else
 					talk[i][j]=s[i].substring(SW*j,s[i].length());
 				
 			}	
		}
		
	}
	
	String[][] talk;
	int h;
	int l;
	public void upData()
	{
		
		
	}
	
	public void onDraw(Canvas g,int x,int y,int SW,int size,String[] s,Paint p)
	{	
		init(s, SW);
		p.setColor(Color.BLUE);
		p.setTextSize(size);
		g.drawText(talk[h][l], x, y, p);
		if(l+1<talk[h].length)
			for(int i=0;i<talk[h].length-1;i++)
 			{
				g.drawText(talk[h][l+1+i], x, y+20+i*20, p);
 			}
		
	}

}
