/*
 * Turns single taps on RecyclerView rows into onItemClick callbacks carrying the tapped row view
 * and its adapter position. Touch events are intercepted only to be inspected: a GestureDetector
 * whose listener reports single-tap-up decides when a tap happened. Interception always returns
 * false, so scrolling and child handling continue normally.
 */
package com.lannetro.paperprotcode;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener
{

    private OnItemClickListener itemClickListener;
    GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener)
    {
        super();
        itemClickListener = listener;
        gestureDetector =
                new GestureDetector(context, new TapGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
    {
        // The detector only receives events that land on a child while a listener is set, because
        // the && short-circuits; touches on empty space never reach it.
        View childview = rv.findChildViewUnder(e.getX(), e.getY());
        if (childview != null &&
                itemClickListener!= null && gestureDetector.onTouchEvent(e))
        {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter
            // is updating, so receivers may get -1.
            itemClickListener.onItemClick(childview, rv.getChildAdapterPosition(childview));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e)
    {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
    }

    public interface OnItemClickListener
    {
        public void onItemClick(View view, int position);
    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            // Returning true makes gestureDetector.onTouchEvent report true on the up event that
            // ends a single tap.
            return true;
        }
    }
}
