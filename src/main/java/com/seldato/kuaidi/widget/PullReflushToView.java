/*
 * Adds a header view to a ScrollView's single child and lets a vertical drag shift that child by
 * hand. onFinishInflate puts the header at index 0 inside the child, and onLayout then lays the
 * child out headHeight higher than ScrollView placed it. While the finger moves, onTouchEvent
 * records the child's starting bounds in normal and moves its layout by half the finger's travel.
 * On release it puts the layout back and plays a translate animation from the dragged spot. Move
 * and release use contain, so a child must exist when inflation finishes.
 */
package com.seldato.kuaidi.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.log.Logger;

public class PullReflushToView extends ScrollView
{
    /**
     * Half of deltaY is added to contain's top and bottom on each move.
     */
    private int deltaY;
    
    private int lastY;
    
    private int currentY;
    
    /**
     * Stays empty between drags; set on the first move of a drag and cleared on release.
     */
    private Rect normal = new Rect();
    
    private Context context;
    
    private View headView;
    
    /**
     * 30 dp in pixels, set in the constructor after the header is inflated.
     */
    private int headHeight;
    
    private ViewGroup contain;
    
    /**
     * Measured height from the latest layout; caps how far down a drag may move contain.
     */
    private int windowHeight;

    public PullReflushToView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        inflateHeadView();
        headHeight=dip2px(context, 30);
    }
    
    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before the cast rounds to the nearest pixel. At density 1.5, 30 dp gives
        // 45.5, which becomes 45.
        return (int) (dpValue * scale + 0.5f);  
    }  
    
    private void inflateHeadView()  
    {
        // The null parent means the header's layout params are not taken from any container here.
        headView=LayoutInflater.from(context).inflate(R.layout.head_view,null);
    }
    
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        Logger.i("view", "object");
        super.onLayout(changed, l, t, r, b);
        if(getChildCount()>0){
            View view=getChildAt(0);
            // This runs after super.onLayout on every layout pass, so the child is always shifted
            // up by headHeight from ScrollView's position.
            view.layout(view.getLeft(), view.getTop()-headHeight, view.getRight(), view.getBottom()-headHeight);
        }
        windowHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // lastY holds the raw Y of the previous touch point; each move measures its
                // delta from it.
                lastY=(int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentY=(int) ev.getRawY();
                // contain moves by half the delta. A finger moving 20 px down gives deltaY -20 and
                // shifts contain by -10.
                deltaY=lastY-currentY;
                lastY=currentY;
                Logger.i("view", deltaY+"");
                if (normal.isEmpty()) {  
                    normal.set(contain.getLeft(), contain.getTop(), contain.getRight(),  
                            contain.getBottom());  
                }  
                // Shifting stops where contain's top would move more than windowHeight below its
                // recorded start.
                if(normal.top-contain.getTop()-deltaY/2>=-windowHeight){
                    contain.layout(contain.getLeft(),contain.getTop()+deltaY/2,contain.getRight(),contain.getBottom()+deltaY/2);
                }
                
                break;
            case MotionEvent.ACTION_UP:
                Logger.i("view", contain.getTop()+"---------"+headHeight);
                // A tap with no move never fills normal, so there is nothing to restore.
                if (normal.isEmpty()) {
                    break;
                }
                // contain's layout returns to its recorded start at once; the drawing slides back
                // to it over 5 s from where the drag left it.
                TranslateAnimation animation=new TranslateAnimation(0, 0,
                        contain.getTop()-normal.top, 0);
                animation.setAnimationListener(new Animation.AnimationListener()
                {
                    
                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                        
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                        
                    }
                    
                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        
                    }
                });
                animation.setDuration(5000);
                contain.startAnimation(animation);
                contain.layout(normal.left, normal.top, normal.right, normal.bottom);
                // Clearing normal makes the next drag record contain's bounds again.
                normal.setEmpty();
                break;
                
                
        }
        // Every event still reaches ScrollView, so normal scrolling runs together with the manual
        // shift.
        return super.onTouchEvent(ev);
    }
    
    @Override
    protected void onFinishInflate()  
    {
        super.onFinishInflate();
        if(getChildCount()>0){
            // The cast needs the first child to be a ViewGroup, because the header is added into
            // it.
            contain=(ViewGroup) getChildAt(0);
            contain.addView(headView,0);
        }
    }

}
