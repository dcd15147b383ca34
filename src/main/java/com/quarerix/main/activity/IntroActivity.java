/*
 * Shows a full-screen intro with a fading, auto-cycling slideshow of five sample drawables and two
 * buttons that both start MainActivity in a new task. The new button starts it with no image. The
 * open button first stores a temp file path in pendingFilePath and then opens a chooser built by
 * ImagePicker. onActivityResult reads the picked image through that path and passes it on as the
 * intent's data URI or as a "data" extra. pendingFilePath is saved to and restored from the
 * instance state bundle, and the slider's auto cycle runs only between onStart and onStop.
 */
package com.quarerix.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.quarerix.R;
import com.quarerix.main.MainApplication;

import java.io.File;

import javax.inject.Inject;

import unnamed.ActivityCallback;
import unnamed.FontCache;
import unnamed.ImagePicker;
import unnamed.LifecycleHelper;
import unnamed.PickResult;
import unnamed.PickerListener;
import unnamed.SliderTransformer;

public class IntroActivity extends Activity {

	public SliderLayout slider;
	public View newButton;
	public View openButton;
	public LifecycleHelper lifecycleHelper;
	/**
	 * Filled by lifecycleHelper.inject(this) in onCreate.
	 */
	@Inject
	public PickerListener pickerListener;
	public String pendingFilePath;
	public int[] sampleImages = new int[] {
			R.drawable.intro_sample1,
			R.drawable.intro_sample2,
			R.drawable.intro_sample3,
			R.drawable.intro_sample4,
			R.drawable.intro_sample5
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 3 is the request code used when picking a picture from the open button
		if (requestCode == 3) {
			// MainActivity is started even when the result is not RESULT_OK, just without an
			// image.
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (resultCode == RESULT_OK) {
				final PickResult pickResult = ImagePicker.getPickedImage(this, data, pendingFilePath);

				// A URI takes precedence, and the data extra is used only when there is no URI;
				// with neither, MainActivity gets no image.
				if (pickResult.getUri() != null) {
					intent.setData(pickResult.getUri());
				} else if (pickResult.getData() != null) {
					intent.putExtra("data", pickResult.getData());
				}
			}

			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_intro);

		lifecycleHelper = MainApplication.getAppComponent().newLifecycleHelper(new ActivityCallback(this));
		lifecycleHelper.inject(this);
		// The camera or picker app may outlive this screen, so the temp path comes back with it.
		if (savedInstanceState != null) {
			pendingFilePath = savedInstanceState.getString("pendingFilePath");
		}


		slider = findViewById(R.id.slider);
		// Each sample drawable becomes one center-cropped slide with its own empty bundle.
		for (int sampleImage : sampleImages) {
			BaseSliderView slideView = new DefaultSliderView(this);
			slideView.image(sampleImage)
					.setScaleType(BaseSliderView.ScaleType.CenterCrop);

			Bundle bundle = new Bundle();
			slideView.bundle(bundle);
			slider.addSlider(slideView);
		}
		slider.setPresetTransformer(SliderLayout.Transformer.Fade);
		// Each slide shows for 4000 ms, and each fade between slides lasts 2000 ms.
		slider.setDuration(4000);
		slider.setSliderTransformDuration(2000, new SliderTransformer());

		TextView quareRix = findViewById(R.id.quarerix_text);
		quareRix.setTypeface(FontCache.getTypeface(this, 9));

		newButton = findViewById(R.id.newButton);
		openButton = findViewById(R.id.openButton);
		newButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(IntroActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				IntroActivity.this.startActivity(intent);
			}
		});

		openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final File imageFile = ImagePicker.getTempFile(IntroActivity.this);

				// Set before the chooser opens so that onActivityResult, and onSaveInstanceState
				// if the activity is recreated meanwhile, see the path of the file given to
				// createPickIntent.
				pendingFilePath = imageFile.getAbsolutePath();

				final Intent pickImageIntent = ImagePicker.createPickIntent(
						IntroActivity.this, imageFile);

				final Intent chooserIntent =
						Intent.createChooser(pickImageIntent,
								IntroActivity.this.getResources().getString(R.string.alertmsg_loadpicture));

				startActivityForResult(chooserIntent, 3);
			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("pendingFilePath", pendingFilePath);
	}

	@Override
	public void onStart() {
		super.onStart();
		slider.startAutoCycle();
	}

	@Override
	public void onStop() {
		slider.stopAutoCycle();
		super.onStop();
	}

}
