/*
 * Builds a new slide view each time getView is called, inflated from the slider library's
 * render_type_default layout.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import ir.cyriren.arakland.R;

/**
 * Slide that shows only its image, using the slider library's own slide layout.
 */
public class ImageSliderView extends BaseSliderView {

    public ImageSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.render_type_default, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.daimajia_slider_image);
        // Hands the view and its ImageView to BaseSliderView, which binds the slide's events and
        // shows its image there.
        bindEventAndShow(view, imageView);
        return view;
    }
}
