/*
 * The title menu; only Index 0 is handled. The constructor loads the bitmaps and lays out three
 * buttons from menuData and three top icons: two sound toggles and a help icon. onDraw draws them.
 * upData plays or pauses mc.mp by the parity of mount_t[0] and calls chenJiu.ImageFull on its
 * first run. penDown toggles the icons or shows a help toast when pressed, and on release switches
 * MC.canvasIndex to 3 for the start button or creates game 45 for button 2.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

/*游戏菜单类*/
public class GameMenu {
	Bitmap im_help;
	Bitmap im_button[] = new Bitmap[3];
	Bitmap im_music[] = new Bitmap[2];
	Bitmap im_name;
	int mount_x[] = new int[3];
	int mount_y[] = new int[3];
	/**
	 * Static, so press counts are shared by every GameMenu. The parity of each count chooses the
	 * frame drawn, and the parity of mount_t[0] also controls the music.
	 */
	static int mount_t[] = new int[2];
	String str_about;
	int menu_x[] = new int[3];
	int menu_y[] = new int[3];
	float tx, ty;
	int Index;	 //界面跳转
	/**
	 * Counts menu updates so that chenJiu.ImageFull runs only on the first one.
	 */
	protected int Recycle;

//	 定义按钮XY
	public int menuData[][] = {
			{115,306},	//游戏开始  0
			{170,380},	//该按钮未绘制  1
			{213,183}	//成就		  2
	};

//	 构造函数
	public GameMenu() {
		im_name = Tools.createBitmap(R.drawable.gamename);
		im_button[0] = Tools.createBitmap(R.drawable.menu_start);
		im_button[1] = Tools.createBitmap(R.drawable.menu_about);
		im_button[2] = Tools.createBitmap(R.drawable.menu_chengjiu);

		im_music[0] = Tools.createBitmap(R.drawable.sound_a);
		im_music[1] = Tools.createBitmap(R.drawable.sound_b);

		im_help = Tools.createBitmap(R.drawable.menu_help);
	 
		for(int i = 0; i < im_button.length; i++){
			menu_x[i] = menuData[i][0];
			menu_y[i] = menuData[i][1];
		}
		for(int i = 0; i < mount_x.length; i++){
			// The icons sit in a row from x = 10, spaced by im_help's width plus 14; a width of 50
			// gives x = 10, 74 and 138.
			mount_x[i] = 10 + i * (im_help.getWidth() + 14);
			mount_y[i] = 20;
		}
		Recycle = 0;
		str_about = "";
	}

//	 释放图片
	public void ImageFull(){
		// im_name is only dropped, not recycled, and im_help is left alone.
		im_name= null;
		for(int i = 0; i < im_button.length; i++){
			if(!im_button[i].isRecycled()) im_button[i].recycle();
			// im_music has only two entries, so index 2 is skipped.
			if(i >= 2) continue;
			if(!im_music[i].isRecycled()) im_music[i].recycle();
		}
	}

//	 绘制
	public void onDraw(Canvas g, Paint p){
		switch(Index){
		case 0:
			g.drawBitmap(im_name, (MC.SCREEN_W - im_name.getWidth()) / 2, 90, p);
			for(int i = 0; i < im_button.length; i++){
				// Button 1 is not drawn.
				if(i != 1) Tools.paintRTImage(g, im_button[i], menu_x[i], menu_y[i], 0, 1, 1, 0, 0, p);
				// Each sound image holds two frames side by side: an even count draws the left
				// half and an odd count draws the right half.
				if(i < 2) Tools.paintImage(g, im_music[i], mount_x[i], mount_y[i], mount_t[i] % 2 * (im_music[i].getWidth()/2), 0, im_music[i].getWidth()/2, im_music[i].getHeight(), p);
				g.drawBitmap(im_help, mount_x[2], mount_y[2], p);
			  }
			break;
		}
		
	}

//	 刷新数据
	public void upData(MC mc, ChenJiu chenJiu){
		switch(Index){
		case 0:
			// An even press count means music on: mc.mp starts if it is stopped, and pauses if it
			// is playing while the count is odd.
			if(mount_t[0] % 2 == 0){
				if(!mc.mp.isPlaying()) mc.mp.start();
			  }else{
				  if(mc.mp.isPlaying()) mc.mp.pause();
			  }
			  Recycle++;
			  if(Recycle == 1) chenJiu.ImageFull();
			  break;
		}
		
	}

//	 触屏事件
	public void penDown(MotionEvent e, MC mc){
		tx = e.getX(); ty = e.getY();
		switch(e.getAction()){
			case MotionEvent.ACTION_DOWN:
			{
			switch(Index){
			case 0:
				for(int i = 0; i < 3; i++){
					 // All three icon hit boxes use im_help's size, including the two sound icons.
					 if(tx > mount_x[i] && ty > mount_y[i] && tx < mount_x[i] + im_help.getWidth() && ty < mount_y[i] + im_help.getHeight()){
						  if(i < 2)mount_t[i]++;
						  else if(i == 2){
							    // The help image is inserted at position 0 of the toast's layout,
							    // above the text, and the toast is centred on screen.
							    Toast toast= Toast.makeText(mc.mid.getApplicationContext(), "点击空白处，十字相连相同颜色表情消除", Toast.LENGTH_SHORT);
							    	toast.setGravity(Gravity.CENTER, 0, 0);  
									LinearLayout toastView = (LinearLayout) toast.getView();  
									ImageView imageCodeProject = new ImageView(mc.mid.getApplicationContext());  
									imageCodeProject.setImageResource(R.drawable.game_help);  
									toastView.addView(imageCodeProject, 0);  
									toast.show();	   
						  }
					  }
				  }
				for(int i = 0; i < im_button.length; i++){
				  if(tx > menu_x[i] && ty > menu_y[i] && tx < menu_x[i] + im_button[i].getWidth() && ty < menu_y[i] + im_button[i].getHeight()){
				  }
				}
				break;
			  }
			 }break;
			case MotionEvent.ACTION_UP:
			{
			switch(Index){
			case 0:
				for(int i = 0; i < im_button.length; i++){
				  // Buttons act on release, tested against the position of the current event.
				  if(tx > menu_x[i] && ty > menu_y[i] && tx < menu_x[i] + im_button[i].getWidth() && ty < menu_y[i] + im_button[i].getHeight()){
					  if(i == 0){ 
						  MC.canvasIndex = 3;
					  }
					  if(i == 2){ 
						  // Builds game 45 before switching the canvas index to it.
						  mc.CreatGame(45);
						  MC.canvasIndex = 45;
					  }
				  }
				}
				  
				break;
			  }}break;
			  
		}
	}
}
