package com.zalrevio.xc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Tools {
	public static Bitmap createBitmap(int id) {
		Resources r = MC.context.getResources();
		// Returns null when the resource cannot be decoded, and callers draw the result directly.
		Bitmap image = BitmapFactory.decodeResource(r, id); 
		return image;
	}
	/**
	 * 简单图像贴图
	 * @param canvas
	 * @param x 目标图像 X 坐标
	 * @param y 目标图像 Y 坐标
	 * @param ix 源图像 X 坐标
	 * @param iy 源图像 Y 坐标
	 * @param w 图像的 宽度
	 * @param h 图像的 高度
	 */
	public static void paintImage(Canvas canvas,Bitmap bitmap,int x,int y,int ix,int iy,int w,int h,Paint paint){
		// The source and target rectangles are the same size, so the w by h region is copied
		// unscaled.
		canvas.drawBitmap(bitmap, new Rect(ix, iy, ix+w, iy+h), new Rect(x,y,x+w,y+h), paint);
	}

	/**
	 * 将贴图 水平镜像后绘制
	 * @param canvas
	 * @param x 绘制基准点x
	 * @param y 绘制基准点y
	 * @param ix 镜像的贴图x
	 * @param iy 镜像的贴图y
	 * @param w 绘制宽度
	 * @param h 绘制高度
	 * @param isMirror 是否要进行镜像
	 * @param bitmap
	 */
	public static void paintMirrorImage(Canvas canvas, Bitmap bitmap, int x, int y, int ix, int iy, int w, int h, boolean isMirror,Paint paint){
		if(isMirror==true){
			Matrix matrix = new Matrix();  
			// The bitmap column at ix+k lands at x+w-k, so source region ix..ix+w fills x..x+w
			// reversed. For example, x=100, ix=20, w=40 puts column 20 at 140 and column 60 at
			// 100.
			matrix.postScale(-1, 1);
			// Subtracting iy puts source row iy at target row y.
			matrix.postTranslate(x+ix+w, y-iy);
			canvas.save();
			canvas.clipRect(x,y,x+w,y+h);
			canvas.drawBitmap(bitmap, matrix, paint);  
			canvas.restore();
		}else{
			paintImage(canvas, bitmap, x, y, ix, iy, w, h, paint);
		}
	}
	/**
	 * 绘制数字
	 * @param x 锚点位置
	 * @param y
	 * @param num 要绘制的数字
	 * @param len 数字长度
	 * @param sx 缩放
	 * @param dr 数字与数字的间距增量
	 */
	public static void renderNUM(Canvas canvas,Bitmap bitmap,int num,int len,int x, int y, int dr, double sx,Paint paint){
		// The strip holds ten equal cells for the digits 0 to 9. Digits are drawn right to left,
		// least significant first, and short numbers are padded with zeros. For example, num=305
		// and len=4 draw 5, 0, 3, 0.
		for(int i=0;i<len;i++){
			paintQSBitmap(canvas, bitmap, 
					(int)(x-(i+1)*dr-(bitmap.getWidth()*sx/20)), 
					(int)(y-bitmap.getHeight()/2*sx), 
					(num%10)*bitmap.getWidth()/10, 0, 
					bitmap.getWidth()/10, bitmap.getHeight(),
					sx, sx, paint);
			num = num/10;
		}
	}

	/**
	 * 绘制图片
	 * @param x,y 要绘制到主画布坐标
	 * @param ix,iy图片位置
	 * @param w,h 要绘制图片大小
	 * @param sx,sy 要绘制的图片缩放大小
	 * @param dx,dy 旋转中心点
	 * @param r  旋转角度
	 */
	public static void paintRegion(Canvas canvas,Bitmap bitmap,int x,int y,int ix,int iy,int w,int h, double sx,double sy,float dx,float dy, int r,Paint paint){
		Matrix matrix = new Matrix();
		matrix.postRotate(r, dx, dy);  
		matrix.postScale((float)sx, (float)sy, dx, dy);
		matrix.postTranslate(x,y);  
		Bitmap tempBitmap = Bitmap.createBitmap(bitmap, ix, iy, w, h, matrix, true);
		canvas.drawBitmap(tempBitmap, x, y, paint);  
	}
	
	/**
	 * Scales, then rotates about (centrex, centrey), then moves by (x, y), so that point ends up
	 * at (x+centrex, y+centrey).
	 */
	public static void paintRTImage(Canvas canvas, Bitmap bitmap, float x, float y, float angle, double sx,double sy, float centrex,float centrey,Paint paint) {
		Matrix matrix = new Matrix();
		matrix.postScale((float)sx, (float)sy, centrex, centrey);
		matrix.postRotate(angle, centrex, centrey);
		matrix.postTranslate(x,y);
		canvas.drawBitmap(bitmap, matrix,paint); 
	}
	
	/**
	 * 缩放贴图
	 * @param canvas
	 * @param x,y 贴图到主画布 坐标
	 * @param ix,iy 要贴图的图片位置
	 * @param w,h 贴图的宽高
	 * @param sx,sy 贴图缩放率
	 */
	public static void paintQSBitmap(Canvas canvas, Bitmap bitmap, int x, int y, int ix, int iy,int w, int h, double sx,double sy,Paint paint){
		Rect src = new Rect(ix,iy,ix+w,iy+h);
		// The target is the source size times the scale. For example, w=20 and sx=1.5 give 30
		// pixels.
		RectF dst = new RectF(x,y,(float)(sx*w+x),(float)(h*sy+y));
		canvas.drawBitmap(bitmap, src, dst, paint);
	}
	public static void paintQSBitmap_1(Canvas canvas,Bitmap bitmap,int x,int y,int ix,int iy,int w,int h,double sx,double sy,int r,Paint paint){
		Matrix matrix = new Matrix();
		matrix.postRotate(r);
		// When sx is at or below 0.05, both axes use 0.05 and sy is ignored.
		if(sx>0.05){
			matrix.postScale((float)sx, (float)sy);
		}else{
			matrix.postScale((float)0.05, (float)0.05);
		}
		Bitmap vimBitmap = Bitmap.createBitmap(bitmap, ix, iy, w, h, matrix, true);
		canvas.drawBitmap(vimBitmap, x, y, paint);
	}
	public static void paintZhong(Canvas canvas, Bitmap bitmap,int x,int y,int ix,int iy,int w,int h,double sx,double sy,Paint paint){
		Rect src = new Rect(ix,iy,ix+w,iy+h);
		RectF dst;
		// Centred horizontally on x, with w/2 rounded down before scaling. The top edge starts
		// (h/2)*sx below y.
		dst= new RectF((int)(x-(w/2)*sx),(int)((y+(h/2)*sx) ),((float)(x-(w/2)*sx+w*sx)),(float)(h*sy+(sx*(h/2)+y)));
		canvas.drawBitmap(bitmap, src, dst, paint);
	}
	
	public static void renderN(Canvas canvas, Bitmap bitmap,int n,int x,int y,int cw,int ch,Paint paint){
		// The sign is dropped and digits are read from the left.
		String  tmpStr = ""+Math.abs(n);
		for(int i=0;i<tmpStr.length();i++){
			canvas.save();
			canvas.clipRect(i*cw+x,y,(i+1)*cw+x,y+ch);
			// The strip is moved left by digit*cw so that digit's cell shows through slot i. For
			// example, n=42 and cw=10 draw slot 0 with the strip at x-40.
			canvas.drawBitmap(bitmap,(i-Integer.parseInt(""+tmpStr.charAt(i)))*cw+x, y, paint);
			canvas.restore();
		}
	}

	public static void paintMirrorImage(Canvas canvas, Bitmap bitmap, int x, int y,
			Paint paint) {
		Matrix matrix = new Matrix();    
		matrix.postScale(-1, 1);
		// Shifting by the width keeps the flipped image within x..x+width.
		matrix.postTranslate(bitmap.getWidth()+x, y);
		canvas.drawBitmap(bitmap, matrix, paint);  
	}

	public static void paintRotateImage(Canvas canvas, Bitmap bitmap, float x,
			float y, float angle, float centrex, float centrey, boolean isMirro,  Paint paint) {
		Matrix matrix = new Matrix();  
		if(isMirro==false){
			matrix.postRotate(angle, centrex, centrey);
			matrix.postTranslate(x, y);
			canvas.drawBitmap(bitmap, matrix,paint); 
		}else{
			matrix.postScale(-1, 1);
			// Keeps the flipped image within 0..width before rotating.
			matrix.postTranslate(bitmap.getWidth(), 0);
			// The pivot is mirrored as well, so it turns about the same visible point as the
			// unmirrored case.
			matrix.postRotate(angle, bitmap.getWidth()-centrex, centrey);
			matrix.postTranslate(x, y);
			canvas.drawBitmap(bitmap, matrix,paint); 
		}
		
		
	}
}
