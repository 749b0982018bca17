/*
 * Deprecated order summary that shows from, to, distance and a note. Values arrive through the
 * full constructor or the individual setters. Each setter calls setVariables, which writes only
 * non-null fields, so unset ones keep the layout's text. eta and distanceValue are stored but not
 * displayed, and distance and distanceValue can be read back.
 */
package com.lorsazo.driving.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsazo.driving.R;

@Deprecated
public class OrderDetail extends FrameLayout {
    private View rootView;
    /**
     * Set only by the two constructors that assign it; the single-argument constructor leaves it
     * null, and init uses getContext() instead.
     */
    private Context context;

    private TextView tvTo, tvFrom, tvDistance, tvNote;

    private String from, to, distance, eta, note;
    private double distanceValue;

    public OrderDetail(Context context) {
        super(context);
        init();
    }

    /**
     * Applies all the passed values at once. The note is not a parameter, so the note view keeps
     * its layout text until setNote runs.
     */
    public OrderDetail(Context context, String from, String to, String distance, String eta, double distanceValue) {
        super(context);
        this.context = context;
        this.from = from;
        this.to = to;
        this.distance = distance;
        this.eta = eta;
        this.distanceValue = distanceValue;
        init();
        setVariables();
    }

    public OrderDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        rootView = inflate(getContext(), R.layout.layout_order_detail, this);
        tvDistance = rootView.findViewById(R.id.tvDistance);
        tvTo = rootView.findViewById(R.id.tvTo);
        tvFrom = rootView.findViewById(R.id.tvFrom);
        tvNote = rootView.findViewById(R.id.tvNote);
    }

    public void setDistance(String distance){
        this.distance = distance;
        setVariables();
    }

    public void setDistanceValue(double distanceValue) {
        this.distanceValue = distanceValue;
        Log.i("ORDERDETAIL", "setDistanceValue: " + distanceValue);
        setVariables();
    }

    public void setEta(String eta){
        this.eta = eta;
        setVariables();
    }

    public void setFrom(String from){
        this.from = from;
        setVariables();
    }

    public void setTo(String to){
        this.to = to;
        setVariables();
    }

    public void setNote(String note){
        this.note = note;
        setVariables();
    }

    private void setVariables(){
        if(from!=null) tvFrom.setText(from);
        if(distance!=null) tvDistance.setText(distance);
        if(to!=null) tvTo.setText(to);
        // A null note leaves the view untouched, while an empty or whitespace-only note shows "-";
        // e.g. setNote("  ") displays "-".
        if (note != null)
            if (!note.trim().isEmpty()) {
                tvNote.setText(note);
            } else {
                tvNote.setText("-");
            }
    }

    public View getOrderDetailView(){return rootView;}

    public String getDistance(){
        return distance;
    }

    public double getDistanceValue() {
        return distanceValue;
    }

}
