/*
 * Builds one full-screen page that loads a single image URL with Glide. The URL goes into the
 * fragment's arguments, so it is still there when the framework recreates the fragment. The page
 * is an ImageView made in code instead of an inflated layout.
 */
package com.brivanor.app.xinyi.photoview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One page of DatuActivity: the image at the given URL.
 */
public class ImageDetailFragment extends Fragment {

    public static ImageDetailFragment newInstance(String url, int position) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        // Arguments survive recreation, which a constructor parameter or a field set here would
        // not.
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Glide.with(this) ties the load to this fragment's lifecycle, so the request is cleared
        // when the fragment's view is destroyed.
        Glide.with(this).load(getArguments().getString("url")).into(imageView);
        return imageView;
    }
}
