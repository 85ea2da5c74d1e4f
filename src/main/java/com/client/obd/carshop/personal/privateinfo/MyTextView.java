/*
 * Draws the TextView's text itself, one character at a time, wrapping by measured glyph width
 * instead of by TextView layout. The constructor reads size, color, padding and margins from the
 * android attributes and fixes the usable line width from the screen width. onDraw then places
 * each glyph, adds a 10px gap per line and resizes the view to the lines it used.
 */
package com.client.obd.carshop.personal.privateinfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.client.obd.carshop.util.DensityUtils;

public class MyTextView extends TextView {    
    private final String namespace = "http://schemas.android.com/apk/res/android";
    private Paint paint = new Paint();  
      
    private String text; 
    private float textSize;
    private int textColor;
    
    private float paddingLeft;
    private float paddingRight;
    private float marginLeft;
    private float marginRight;
    
    private float textShowWidth;


    public MyTextView(Context context, AttributeSet attrs) {    
        super(context, attrs);    
        
        text = attrs.getAttributeValue(namespace, "text");
        // 尺寸值由TextView按单位换算好, 没有声明时用默认值
        textSize = attrs.getAttributeValue(namespace, "textSize") == null ? DensityUtils.dip2px(context, 16) : getTextSize();
        textColor = attrs.getAttributeIntValue(namespace, "textColor", Color.BLACK);
        paddingLeft = attrs.getAttributeValue(namespace, "paddingLeft") == null ? DensityUtils.dip2px(context, 7) : getPaddingLeft();
        paddingRight = attrs.getAttributeValue(namespace, "paddingRight") == null ? DensityUtils.dip2px(context, 7) : getPaddingRight();
        marginLeft = attrs.getAttributeIntValue(namespace, "marginLeft", DensityUtils.dip2px(context, 10));
        marginRight = attrs.getAttributeIntValue(namespace, "marginRight", DensityUtils.dip2px(context, 10));

        paint.setTextSize(textSize);    
        paint.setColor(textColor); 
        paint.setTextScaleX(1f);
        paint.setAntiAlias(true); 
        
		// The context must be an Activity, or this cast throws. The usable width is the full
		// display width minus both paddings and both margins.
		textShowWidth = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth() - paddingLeft - paddingRight - marginLeft - marginRight;
    }    
    @Override
    protected void onDraw(Canvas canvas) {    
    	int lineCount = 0;
        text = getText().toString(); 
        
        if(text != null){
        	float drawedWidth = 0;//已经绘制出的字的宽度
        	float height = 10;//累计的行间距
            char[] textCharArray = text.toCharArray();
        	for (int i = 0; i < textCharArray.length; i++) {
        		float charWidth = paint.measureText(textCharArray, i, 1);//每个字的宽度
        		if(textCharArray[i] == '\n'){
        			lineCount++;
        			drawedWidth = 0;
            		height += 10;
        			continue;
        		}
				// Wraps when the remaining width can't fit this glyph. With textShowWidth 100 and
				// 30px glyphs, the fourth glyph sees 100-90=10<30 and starts line two.
				if (textShowWidth - drawedWidth < charWidth) {
					// 超过一行的填充了
					lineCount += 1;
					drawedWidth = 0;
					height += 10;
				}
				// The baseline is textSize per line plus the accumulated gaps: with textSize 16,
				// line one sits at 16+10=26 and line two at 32+20=52.
				canvas.drawText(textCharArray, i, 1, paddingLeft + drawedWidth, 
						textSize * (lineCount + 1) + height, paint);
				drawedWidth += charWidth;
			}
			// Two lines at textSize 16 give 2*16+20+10=62px. super.onDraw is never called, so only
			// these hand-drawn glyphs appear.
			setHeight((lineCount + 1) * (int) textSize + (int) height + 10);
        } 
    }  
}
