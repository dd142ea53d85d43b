/*
 * Shows a single item from values passed as arguments: user name, user image URL, position and
 * total count, image URL, text, link and type. newInstance packs them into a Bundle, and
 * onViewCreated reads each one, filling only the views whose value is present. Images load
 * asynchronously with Ion, and tapping the user area or the image opens a browser intent.
 */
package com.renbevo.sclib.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.renbevo.sclib.R;
import com.renbevo.sclib.util.RatioImageView;

public class InstragramDetailFagment extends Fragment {

	/**
	 * Each key is shared by newInstance and onViewCreated, so the two must stay in step.
	 */
	private static final String TAG_USER = "user";
	private static final String TAG_USER_IMAGE = "userimage";
	private static final String TAG_IMG_SELECTED = "imgselected";
	private static final String TAG_TOTAL_IMGS = "totalimgs";
	private static final String TAG_IMG = "img";
	private static final String TAG_TEXT = "text";
	private static final String TAG_LINK = "link";
	private static final String TAG_TYPE = "type";

	/**
	 * Create the fragment to show a data.
	 * 
	 * @param user
	 * @param userImage
	 * @param imgSelected
	 * @param totalImgs
	 * @param img
	 * @param text
	 * @param link
	 * @param type
	 * @return Fragment with the instagram detail
	 */
	public static InstragramDetailFagment newInstance(final String user,
			final String userImage, final Integer imgSelected,
			final Integer totalImgs, final String img, final String text,
			final String link, final String type) {
		final InstragramDetailFagment f = new InstragramDetailFagment();
		final Bundle args = new Bundle();
		args.putString(TAG_USER, user);
		args.putString(TAG_USER_IMAGE, userImage);
		// putInt unboxes the Integer, so a null imgSelected or totalImgs throws
		// NullPointerException here.
		args.putInt(TAG_IMG_SELECTED, imgSelected);
		args.putInt(TAG_TOTAL_IMGS, totalImgs);
		args.putString(TAG_IMG, img);
		args.putString(TAG_TEXT, text);
		args.putString(TAG_LINK, link);
		args.putString(TAG_TYPE, type);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments Bundle is retained with the instance, so every view rebuilt later fills
		// from the same values.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sc_instagram_detail,
				container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final RatioImageView image = view
				.findViewById(R.id.sc_image);
		final ImageView userImage = view
				.findViewById(R.id.sc_user_image);
		final ImageView videoImage = view
				.findViewById(R.id.sc_video_image);
		final TextView text = view.findViewById(R.id.sc_text);
		final TextView imageSelected = view
				.findViewById(R.id.sc_selected);
		final TextView imageTotal = view.findViewById(R.id.sc_total);
		final TextView username = view
				.findViewById(R.id.sc_user_name);
		final FrameLayout userLayout = view
				.findViewById(R.id.sc_content);

		image.setAspectRatio(1);

		// With no arguments every view keeps its layout default.
		if (getArguments() != null) {

			// Add user name
			if (getArguments().getString(TAG_USER) != null) {
				username.setText(getArguments().getString(TAG_USER));

				// The whole content area is the tap target; the profile URL is the
				// url_instagram_web_user string with the user name appended.
				userLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						final Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(getString(R.string.url_instagram_web_user)
										+ getArguments().getString(TAG_USER)));
						// Starting from the fragment with this flag opens the target in a new
						// task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
			}

			// Add user image
			if (getArguments().getString(TAG_USER_IMAGE) != null) {
				// Ion shows bg_pic_1_1 while loading and keeps it if the load fails.
				Ion.with(getActivity().getApplicationContext())
						.load(getArguments().getString(TAG_USER_IMAGE))
						.withBitmap().placeholder(R.drawable.bg_pic_1_1)
						.error(R.drawable.bg_pic_1_1).intoImageView(userImage);
			}

			// Add image link
			if (getArguments().getString(TAG_LINK) != null) {

				// The image is clickable only when a link was supplied.
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						final Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(getArguments().getString(TAG_LINK)));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
			}

			// Add selected image
			if (getArguments().getInt(TAG_IMG_SELECTED) != 0) {
				imageSelected.setText(Integer.toString(getArguments().getInt(
						TAG_IMG_SELECTED)));
			}

			// Add total imgs
			if (getArguments().getInt(TAG_TOTAL_IMGS) != 0) {
				imageTotal.setText(Integer.toString(getArguments().getInt(
						TAG_TOTAL_IMGS)));
			}

			// Add imagen
			if (getArguments().getString(TAG_IMG) != null) {
				Ion.with(getActivity().getApplicationContext())
						.load(getArguments().getString(TAG_IMG)).withBitmap()
						.placeholder(R.drawable.bg_pic_1_1)
						.error(R.drawable.bg_pic_1_1).intoImageView(image);
			}

			// The name is set even when the image URL is null; shared-element transitions match
			// views by name, so the other side must use the same string.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				image.setTransitionName(getArguments().getString(TAG_IMG));
			}

			// Type "1" shows the video overlay; any other type, or none, leaves it hidden.
			if ("1".equals(getArguments().getString(TAG_TYPE))) {
				videoImage.setVisibility(View.VISIBLE);
			}

			// Add Text
			if (getArguments().getString(TAG_TEXT) != null
					&& !getArguments().getString(TAG_TEXT).equals("")) {
				text.setText(getArguments().getString(TAG_TEXT));
			} else {
				text.setVisibility(View.GONE);
			}
		}

	}

}
