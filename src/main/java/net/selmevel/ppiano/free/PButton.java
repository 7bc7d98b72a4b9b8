package net.selmevel.ppiano.free;

import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PVector;

/**
 * Button class
 * These are the control elements of the instrument, used for starting/stopping callback methods
 */
public class PButton 
{
	private PImage mImage;
	private PImage mImageHover;
	protected boolean isTouched = false;
	protected boolean isPressed = false;
	private String mText = null;
	private int mTextColor = 0;
	protected int  mColor  = 0;
	protected int  mHover  = 0;
	private int mTouchMargin = 0;
	private boolean mVerticalText = false; 
	
	protected int mX, mY,
	              mWidth, mHeight;
	protected PApplet mApplet;
	
	
	/**
	 * Create button in parent drawing context
	 * @param applet Parent drawing context
	 * @param x      X position
	 * @param y      Y position
	 * @param w      Width
	 * @param h      Height
	 */
	PButton(PApplet applet, int x, int y, int w, int h)
	{
		mX = x;
		mY = y;
		mWidth = w;
		mHeight = h;
		mApplet = applet;
		mColor = mApplet.color(255, 255, 255);
		mHover = mApplet.color(50, 50, 50);
		mTextColor = mApplet.color(0, 255, 0);
	}
	
	
	/**
	 * Set button colors
	 * @param c Normal color
	 * @param h Hover color
	 */
	public void setColors(int c, int h)
	{
		mColor = c;
		mHover = h;
	}
	
	
	/**
	 * Removes the touched flag from this instance regardless of the finger position
	 */
	public void unsetTouch()
	{
		// This clears the pressed state without calling onTouchEnd.
		isTouched = false;
		isPressed = false;
	}
	
	
	/**
	 * Set the orientation of the text label in the button
	 * @param b True for vertical text label, false for horizontal
	 */
	public void setTextVertical(boolean b)
	{
		mVerticalText = b;
	}
	
	
	/**
	 * Set button size
	 * @param w Width
	 * @param h Height
	 */
	public void setSize(int w, int h)
	{
		mWidth = w;
		mHeight = h;
	}
	
	
	/**
	 * Set button position
	 * @param x X position
	 * @param y Y position
	 */
	public void setPosition(int x, int y)
	{
		mX = x;
		mY = y;
	}
	
	
	/**
	 * Set button position and size simultaneously
	 * @param x  X position
	 * @param y  Y position
	 * @param w  Width
	 * @param h  Height
	 */
	public void setPosAndSize(int x, int y, int w, int h)
	{
		mX = x;
		mY = y;
		mWidth  = w;
		mHeight = h;
	}
	
	
	/**
	 * @return Button size
	 */
	public PVector getSize()
	{
		return new PVector(mWidth, mHeight);
	}
	
	
	/**
	 * @return Button position
	 */
	public PVector getPos()
	{
		return new PVector(mX, mY);
	}
	
	
	/**
	 * Set the horizontal margin in which this button should register touches. It will be added to the actual size
	 * @param m Margin
	 */
	public void setTouchMargin(int m)
	{
		mTouchMargin = m;
	}
	
	
	/**
	 * Set background images
	 * The hover image can be left null if the button doesn't have one
	 * @param img Normal background image
	 * @param hover Hover background image
	 */
	public void setImages(PImage img, PImage hover)
	{
		mImage = img;
		mImageHover = hover;
	}
	
	
	/**
	 * Draw the button onto the parent context
	 */
	public void draw()
	{
		if (mImage == null)
		{
			mApplet.fill(mColor);
			// The hover color or image is shown while the button is pressed, not merely touched.
			if (isPressed)
				mApplet.fill(mHover);
			mApplet.rect(mX, mY, mWidth, mHeight);
		}
		else
			mApplet.image(isPressed && mImageHover != null ? mImageHover : mImage, mX, mY, mWidth, mHeight);
		// The pad is 30% of the height. A height of 50 gives a pad of 15 and horizontal text size
		// 50 - 2*15 = 20.
		int pad = (int)(mHeight * 0.6f / 2f);
		if (mText != null && mText.length() > 0)
		{
			mApplet.fill(mTextColor);
			if (mVerticalText)
			{
				// Vertical text is half the width, capped at 20, and shrinks 5% while pressed. A
				// width of 30 gives 15, or 14 while pressed.
				int textSize = (int)(mWidth * 0.5f);
				if (textSize > 20)
					textSize = 20;
				if (isPressed)
					textSize = (int)(textSize * 0.95f);
				// Vertical labels are skipped on buttons too short for the baseline offset of two
				// paddings from the bottom.
				if (mHeight > LayoutProperties.BUTTON_PADDING*2)
				{
					mApplet.pushMatrix();
					mApplet.textSize(textSize);
					mApplet.translate(mX + mWidth/2 - textSize/2, mY + mHeight - LayoutProperties.BUTTON_PADDING*2);
					// The -90 degree rotation makes the text run bottom-to-top, starting near the
					// bottom edge.
					mApplet.rotate(PApplet.radians(-90));
					mApplet.text(mText, 0, 0, mHeight - textSize*2, textSize + 4);
					mApplet.popMatrix();
				}
			}
			else
			{
				mApplet.textSize(mHeight - pad*2);
				mApplet.text(mText, mX + pad, mY + pad, mWidth, mHeight - pad);
			}
		}
	}
	
	
	/**
	 * Set button text color
	 * @param c Text color as normal Processing color object
	 */
	public void setTextColor(int c)
	{
		mTextColor = c; 
	}
	
	/**
	 * Set button text
	 * @param text Button text with no word-wrap
	 */
	public void setText(String text)
	{
		// Spaces become non-breaking spaces so the text box cannot wrap the label at word
		// boundaries.
		mText = text.replace(" ", "\u00A0");
	}
	
	
	/**
	 * Run on touch cycle begin, clears the touched flag
	 */
	public void preTouch()
	{
		// preTouch must run before the checkTouch calls of a cycle and postTouch after them.
		// Otherwise a stale isTouched carries over.
		isTouched = false; 
	}
	
	
	/**
	 * Run on each touch point registered on the instance
	 * If the point is inside this button, the {@link #onDrag(float,float)} method will be called and {@code true}
	 * will be returned. Otherwise {@code false} is returned and nothing more happens.
	 * @param x X position of the touched point
	 * @param y Y position of the touched point
	 * @return True if point is inside this button
	 */
	public boolean checkTouch(float x, float y)
	{
		// Coordinates are truncated to int before the bounds test.
		if (checkXY((int)x, (int)y))
		{
			onDrag(x, y);
			isTouched = true;
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Run on touch cycle end
	 * This checks whether the button is being pressed and not just touched 
	 * and runs the {@link #onTouchBegin()} or {@link #onTouchEnd()} methods
	 */
	public void postTouch()
	{
		// onTouchBegin fires only in the first cycle the button is touched, and onTouchEnd only in
		// the first cycle it is not. Holding a finger down yields one of each.
		if (isTouched)
		{
			if (!isPressed)
				onTouchBegin();
			isPressed = true;    
		}
		else
		{
			if (isPressed)
				onTouchEnd();
			isPressed = false;
		}
	}
	
	
	/** 
	 * Called when a finger begins to touch within the bounds of this button
	 */
	public void onTouchBegin(){}
	
	
	/**
	 * Called when a finger dragged within the bounds of this button
	 * @param x New X position
	 * @param y New Y position
	 */
	public void onDrag(float x, float y){}
	
	
	/**
	 * Called when a finger stops touching within the bounds of this button
	 */
	public void onTouchEnd(){}
	
	
	/**
	 * Check if a point is within the bounds of this button
	 * @param x X-point
	 * @param y Y-point
	 * @return  True if point is within bounds
	 */
	public boolean checkXY(int x, int y)
	{
		// The bounds are strict, so points exactly on an edge miss. The margin widens only
		// horizontally: with mX 100, width 50 and margin 10, x from 91 to 159 hits.
		return (x >  mX - mTouchMargin       && y >  mY
		     && x <  mX + mWidth + mTouchMargin  && y < mY + mHeight);
	}
}
