/*
 * Lets the user take or pick a photo, crop and rotate it in a dialog, and see it cut into one of
 * eight shapes with a matching frame. The cropped photo goes into the "prank_call_main_sp"
 * preferences as "my_photo" and the chosen shape as "maskview", an index from 0 to 7.
 * makeMaskImage reads both back from those preferences, so each shape tap and each crop save
 * writes its preference before redrawing. The set button turns the framed composite on screen into
 * a string and stores it as "shape_photo". The bitmap field carries a picked photo from
 * onActivityResult into showDial and its rotate button, and onDestroy recycles it.
 */
package com.brarelia.call.myfamilyshapecube;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brarelia.call.myfamilyshapecube.view.TouchImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Cube_Bitmap extends Activity {

	String path;
	/**
	 * Request code for the camera; the album picker uses request code 1, and onActivityResult
	 * tells the two apart by these values.
	 */
	private static final int CAMERA_PIC_REQUEST = 2500;
	private ImageView bitmapcamera, bitmapalbum;
	/**
	 * Holds the "saveimage" preference as makeMaskImage last read it.
	 */
	int saveimage = 1;
	/**
	 * Content Uri that the camera writes its photo to; onActivityResult reads the photo back from
	 * it.
	 */
	Uri imageUri;
	AdRequest adRequest1;
	InterstitialAd interstitialAds;
	/**
	 * Static, so it is shared by every instance of this screen; an album pick resets it to false.
	 */
	static Boolean for_reflection = false;
	SharedPreferences prank_sp;
	private SharedPreferences.Editor editor;
	String img1;
	TextView name_if_exisits;
	private ImageView shape1, shape2, shape3, shape4, shape5, shape6, shape7,
			shape8;
	private ImageView imageview;
	/**
	 * Shape index from 0 to 7, mirrored from the "maskview" preference.
	 */
	int framemask;
	String bitmap_String;

	/**
	 * Stream from the camera's output Uri, opened and closed inside onActivityResult.
	 */
	InputStream inputStream = null;
	BitmapFactory.Options decodeOptions;
	/**
	 * The photo shown in the crop dialog; onActivityResult fills it, the rotate button replaces
	 * it, and onDestroy recycles it together with tmpbitmap, the raw camera decode.
	 */
	Bitmap tmpbitmap, bitmap = null;
	int startflag = 0;
	Boolean selectimgflg = false;

	@Override
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled", "SimpleDateFormat" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera writes to imageUri, so it is kept if this screen is made again meanwhile.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.cube_bitmap);

		// The interstitial gets its unit id and a reusable request here; loadAds reuses adRequest1
		// for every later load.
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(Constant.interid);
		adRequest1 = new AdRequest.Builder().build();
		// Any failure while building the banner is caught, so the screen still opens without it.
		try {
			AdView adView = new AdView(getApplicationContext());
			adView.setAdUnitId(Constant.bannerid2);
			adView.setAdSize(AdSize.BANNER);
			RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout2);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			mainLayout.addView(adView, lp);
			adView.loadAd(new AdRequest.Builder().build());
		} catch (Exception e) {
		}

		prank_sp = getApplicationContext().getSharedPreferences(
				"prank_call_main_sp", MODE_PRIVATE);
		editor = prank_sp.edit();

		RelativeLayout set_cube = (RelativeLayout) findViewById(R.id.set_cube_bitmap);
		
		bitmapcamera = (ImageView) findViewById(R.id.bitmapcamera);

		shape1 = (ImageView) findViewById(R.id.shape1);
		shape2 = (ImageView) findViewById(R.id.shape2);
		shape3 = (ImageView) findViewById(R.id.shape3);
		shape4 = (ImageView) findViewById(R.id.shape4);
		shape5 = (ImageView) findViewById(R.id.shape5);
		shape6 = (ImageView) findViewById(R.id.shape6);
		shape7 = (ImageView) findViewById(R.id.shape7);
		shape8 = (ImageView) findViewById(R.id.shape8);

		imageview = (ImageView) findViewById(R.id.imageView1);
		name_if_exisits = (TextView) findViewById(R.id.name_if_exisits);

		img1 = prank_sp.getString("my_photo", "img1");

		framemask = prank_sp.getInt("maskview", 0);

		// Captures the whole framed composite through the drawing cache and saves it as
		// "shape_photo".
		set_cube.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				FrameLayout main_frames = (FrameLayout) findViewById(R.id.main_frames);

				main_frames.setDrawingCacheEnabled(true);

				Bitmap cpture_bmp = main_frames.getDrawingCache();

				// The cache is turned off only after this conversion, because turning it off
				// discards the cached bitmap.
				String ui = Constant.BitMapToString(cpture_bmp);

				editor.putString("shape_photo", ui);
				editor.commit();

				Toast.makeText(getApplicationContext(), "Set Successfully",
						Toast.LENGTH_SHORT).show();

				main_frames.setDrawingCacheEnabled(false);

			}
		});
		shape1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The index is committed before makeMaskImage runs, because makeMaskImage reads
				// the shape from the preferences and does not take it as an argument.
				editor.putInt("maskview", 0);
				editor.commit();

				// The photo is read again from the preferences, so a crop saved since onCreate is
				// used.
				img1 = prank_sp.getString("my_photo", "img1");

				name_if_exisits.setBackgroundResource(R.drawable.q);

				makeMaskImage(imageview, decodeBase64(img1));

				loadAds();

			}
		});

		shape2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editor.putInt("maskview", 1);
				editor.commit();

				img1 = prank_sp.getString("my_photo", "img1");

				name_if_exisits.setBackgroundResource(R.drawable.q2);

				makeMaskImage(imageview, decodeBase64(img1));

				loadAds();

			}
		});
		shape3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				editor.putInt("maskview", 2);
				editor.commit();

				img1 = prank_sp.getString("my_photo", "img1");

				name_if_exisits.setBackgroundResource(R.drawable.q3);

				makeMaskImage(imageview, decodeBase64(img1));

				loadAds();
			}
		});

		shape4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				editor.putInt("maskview", 3);
				editor.commit();

				img1 = prank_sp.getString("my_photo", "img1");

				name_if_exisits.setBackgroundResource(R.drawable.q4);

				makeMaskImage(imageview, decodeBase64(img1));

				loadAds();
			}
		});
		shape5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				editor.putInt("maskview", 4);
				editor.commit();

				img1 = prank_sp.getString("my_photo", "img1");

				name_if_exisits.setBackgroundResource(R.drawable.q5);

				makeMaskImage(imageview, decodeBase64(img1));

				loadAds();
			}
		});
		shape6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				editor.putInt("maskview", 5);
				editor.commit();

				img1 = prank_sp.getString("my_photo", "img1");

				name_if_exisits.setBackgroundResource(R.drawable.q6);

				makeMaskImage(imageview, decodeBase64(img1));

				loadAds();
			}
		});
		shape7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				editor.putInt("maskview", 6);
				editor.commit();

				img1 = prank_sp.getString("my_photo", "img1");

				name_if_exisits.setBackgroundResource(R.drawable.q7);

				makeMaskImage(imageview, decodeBase64(img1));

				loadAds();
			}
		});
		shape8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				editor.putInt("maskview", 7);
				editor.commit();

				img1 = prank_sp.getString("my_photo", "img1");

				name_if_exisits.setBackgroundResource(R.drawable.q8);

				makeMaskImage(imageview, decodeBase64(img1));

				loadAds();
			}
		});

		// Sets the starting frame from the stored index. An index outside 0 to 7 leaves the
		// background as it is here, while makeMaskImage falls back to the first shape.
		img1 = prank_sp.getString("my_photo", "img1");
		if (framemask == 0) {
			name_if_exisits.setBackgroundResource(R.drawable.q);
		} else if (framemask == 1) {
			name_if_exisits.setBackgroundResource(R.drawable.q2);
		} else if (framemask == 2) {
			name_if_exisits.setBackgroundResource(R.drawable.q3);
		} else if (framemask == 3) {
			name_if_exisits.setBackgroundResource(R.drawable.q4);
		} else if (framemask == 4) {
			name_if_exisits.setBackgroundResource(R.drawable.q5);
		} else if (framemask == 5) {
			name_if_exisits.setBackgroundResource(R.drawable.q6);
		} else if (framemask == 6) {
			name_if_exisits.setBackgroundResource(R.drawable.q7);
		} else if (framemask == 7) {
			name_if_exisits.setBackgroundResource(R.drawable.q8);
		}

		// When no photo is stored, the default text "img1" is decoded instead; makeMaskImage uses
		// the trans drawable whenever it receives null.
		makeMaskImage(imageview, decodeBase64(img1));

		if (!img1.equalsIgnoreCase("img1")) {
			makeMaskImage(imageview, decodeBase64(img1));
		}
		// call camera

		bitmapcamera.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Shows a notice first; only its ok button starts the capture.
				final AlertDialog alertDialog = new AlertDialog.Builder(
						Cube_Bitmap.this).create();
				alertDialog.setTitle(getResources().getString(
						R.string.app_name));
				alertDialog
						.setMessage("Please select device camara only not used other camara app");
				alertDialog.setButton("ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String fileName = "new-photo-name.jpg";
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.TITLE,
										fileName);
								values.put(MediaStore.Images.Media.DESCRIPTION,
										"Image capture by camera");
								// Creates an empty MediaStore image entry whose Uri is passed as
								// EXTRA_OUTPUT, so the camera writes the full photo there instead
								// of returning it in the result Intent.
								imageUri = getContentResolver()
										.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												values);
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										imageUri);
								intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,
										1);
								startActivityForResult(intent,
										CAMERA_PIC_REQUEST);
								alertDialog.dismiss();

							}
						});
				alertDialog.show();
			}

		});

		// pic form album------------------

		bitmapalbum = (ImageView) findViewById(R.id.bitmapalbum);

		bitmapalbum.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Opens any app that can return an image; the result comes back under request code
				// 1.
				Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, 1);
			}
		});

		// A launch that carries extras can hand over an image to decode straight into the bitmap
		// field.
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.get("EditMode") != null) {

				imageUri = getIntent().getData();
				System.out.println("ImageUri = " + imageUri);

				BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
				// The first decode reads only the size, without allocating pixels, so the sample
				// size can be chosen before the real decode.
				factoryOptions.inJustDecodeBounds = true;
				try {
					BitmapFactory.decodeFile(
							getRealPathFromURI(imageUri), factoryOptions);
					Display display = getWindowManager().getDefaultDisplay();
					// Integer division comes before rounding; for example, a width of 4000 on a
					// 1080-pixel-wide display gives 4000/1080 = 3, so the image is decoded at
					// about a third of its width.
					factoryOptions.inSampleSize = Math.round(factoryOptions.outWidth
							/ display.getWidth());

					// Zero and one both mean no subsampling, which covers images narrower than the
					// display.
					if (factoryOptions.inSampleSize <= 1) {
						factoryOptions.inSampleSize = 1;
					}

					factoryOptions.inJustDecodeBounds = false;
					InputStream in = getContentResolver().openInputStream(imageUri);
					bitmap = BitmapFactory.decodeStream(in, null, factoryOptions);
					in.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}

			if (extras.get("cameraimage") != null) {

				Log.i("incameraframe", "cameraframe");

				// This path reads the Uri from the static Constant.selectedImageUri rather than
				// from the Intent.
				imageUri = Constant.selectedImageUri;

				Log.i("imageurlinframe", "" + imageUri);

				System.out.println("ImageUri = " + imageUri);

				BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
				factoryOptions.inJustDecodeBounds = true;
				try {
					BitmapFactory.decodeFile(
							getRealPathFromURI(imageUri), factoryOptions);
					Display display = getWindowManager().getDefaultDisplay();
					factoryOptions.inSampleSize = Math.round(factoryOptions.outWidth
							/ display.getWidth());

					if (factoryOptions.inSampleSize <= 1) {
						factoryOptions.inSampleSize = 1;
					}

					factoryOptions.inJustDecodeBounds = false;
					InputStream in = getContentResolver().openInputStream(imageUri);
					bitmap = BitmapFactory.decodeStream(in, null, factoryOptions);
					in.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera output Uri across re-creation; onCreate restores it.
		outState.putParcelable("imageUri", imageUri);
	}

	// for circle-cropped image

	public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
		// The target is half the screen in each dimension; for example, 1080x1920 gives 540x960
		// with a circle of radius 270 centred near (269.5, 479.5).
		int targetWidth = getResources().getDisplayMetrics().widthPixels / 2;
		int targetHeight = getResources().getDisplayMetrics().heightPixels / 2;
		Bitmap targetBitmap = null;
		try {
			targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(targetBitmap);
			Path path = new Path();
			path.addCircle((targetWidth - 1) / 2f, (targetHeight - 1) / 2f,
					Math.min(targetWidth, targetHeight) / 2f, Path.Direction.CCW);
			canvas.clipPath(path);
			// The source is stretched to fill the whole target, and the clip keeps only the
			// circle. Any failure returns null or a partly drawn bitmap.
			canvas.drawBitmap(scaleBitmapImage, new Rect(0, 0,
					scaleBitmapImage.getWidth(), scaleBitmapImage.getHeight()),
					new Rect(0, 0, targetWidth, targetHeight), null);
		} catch (Exception e) {
		}
		return targetBitmap;
	}

	/**
	 * Looks up the file path in the MediaStore DATA column of the first row returned for the Uri.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Returns the image downsampled by a power of two so that both sides stay at or above 140
	 * pixels where possible.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws IOException {

		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(selectedImage);
		// This pass only fills outWidth and outHeight, so the stream is opened again for the real
		// decode.
		BitmapFactory.decodeStream(in, null, o);
		in.close();

		// The new size we want to scale to
		final int REQUIRED_SIZE = 140;

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		// Halves while both halves stay at least 140. For 1200x800: 600x400 gives scale 2, 300x200
		// gives scale 4, then 100 < 140 stops the loop, so the result is about 300x200.
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// Decode with insample size
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		in = getContentResolver().openInputStream(selectedImage);
		Bitmap decoded = BitmapFactory.decodeStream(in, null, o2);
		in.close();
		return decoded;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {

			switch (resultCode) {
			case RESULT_OK:

				// An album pick resets these flags before the crop dialog opens.
				startflag = 0;

				for_reflection = false;

				// The returned Intent holds the picked image's content Uri.
				final Uri selectedImageUri = data.getData();

				try {
					// The decode returns null or throws on unreadable data; both cases end in the
					// same toast.
					bitmap = decodeUri(selectedImageUri);

					if (bitmap != null) {

						showDial();

					} else {
						Toast.makeText(getApplicationContext(),
								"Something Wrong", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Something Wrong", Toast.LENGTH_LONG).show();
				}

				break;

			case RESULT_CANCELED:
				Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}

		if (requestCode == CAMERA_PIC_REQUEST) {

			switch (resultCode) {
			case RESULT_OK:

				ContentResolver cr = getContentResolver();

				try {
					// Reads the photo the camera wrote to imageUri, which was set before the
					// launch or restored after re-creation.
					inputStream = cr.openInputStream(imageUri);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

				decodeOptions = new BitmapFactory.Options();
				// Decodes at a quarter of each dimension to limit memory before the fixed resize.
				decodeOptions.inSampleSize = 4;
				tmpbitmap = BitmapFactory.decodeStream(inputStream, null,
						decodeOptions);

				if (resultCode == RESULT_OK) {

					try {

						inputStream.close();
						// Forces 200x300 whatever the photo's aspect ratio, so the crop dialog
						// always starts from that size.
						bitmap = Bitmap.createScaledBitmap(tmpbitmap, 200, 300,
								true);

						if (bitmap != null) {

							showDial();

						} else {
							Toast.makeText(getApplicationContext(),
									"Something Wrong", Toast.LENGTH_LONG)
									.show();
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(),
								"Something Wrong", Toast.LENGTH_LONG).show();
					}
				}

				break;

			case RESULT_CANCELED:
				Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}

		boolean imageSaved = false;
		if (requestCode == CAMERA_PIC_REQUEST) {
			if (imageSaved) {

				String filePath = null;

				try {

					Uri selectedImageUri = null;

					String filemanagerstring = selectedImageUri.getPath();

					String selectedImagePath = getPath(selectedImageUri);

					if (selectedImagePath != null)

						filePath = selectedImagePath;

					else if (filemanagerstring != null)

						filePath = filemanagerstring;

					else {

						Toast.makeText(getApplicationContext(), "Unknown path",
								Toast.LENGTH_LONG).show();

						Log.e("Bitmap", "Unknown path");
					}

					if (filePath != null) {

						Intent i1 = new Intent(getApplicationContext(),
								Cube_Bitmap.class);

						Constant.selectedImageUri = selectedImageUri;

						Log.i("imageurl", "" + Constant.selectedImageUri);

						i1.putExtra("cameraimage", selectedImageUri);

						startActivity(i1);

						finish();
					}

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Internal error",
							Toast.LENGTH_LONG).show();

					Log.e(e.getClass().getName(), e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Unlike getRealPathFromURI, this returns null when the query gives no cursor.
	 */
	public String getPath(Uri uri) {

		String[] projection = { MediaStore.Images.Media.DATA };

		Cursor cursor = managedQuery(uri, projection, null, null, null);

		if (cursor != null) {

			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			cursor.moveToFirst();

			return cursor.getString(column_index);

		}

		return null;

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// super.onBackPressed runs first, so the ad request starts as the screen closes.
		loadAds();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Both decoded bitmaps are recycled here, as no view of this screen will draw them after
		// it is destroyed.
		if (bitmap != null) {

			bitmap.recycle();

		}

		if (tmpbitmap != null) {
			tmpbitmap.recycle();
		}
	}

	/**
	 * The result is null when the bytes are not an image.
	 */
	public static Bitmap decodeBase64(String input) {
		// Decodes with DEFAULT flags, then hands the whole byte array to BitmapFactory.
		byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedBytes, 0,
				decodedBytes.length);
	}

	/**
	 * Decodes at half size through a read-only asset file descriptor; when the open or decode
	 * fails, the result is null.
	 */
	public Bitmap readBitmap(Uri selectedImage) {
		Bitmap bm = null;
		AssetFileDescriptor fileDescriptor = null;
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inSampleSize = 2;
		try {
			fileDescriptor = getContentResolver().openAssetFileDescriptor(
					selectedImage, "r");
			bm = BitmapFactory.decodeFileDescriptor(
					fileDescriptor.getFileDescriptor(), null, op);
			fileDescriptor.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			if (fileDescriptor != null) {
				try {
					BitmapFactory.decodeFileDescriptor(
							fileDescriptor.getFileDescriptor(), null, op);
					fileDescriptor.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}

	/**
	 * Cuts bg into the shape stored under "maskview" and shows it in imageView, with the matching
	 * frame as its background; a null bg is replaced by the trans drawable.
	 */
	public void makeMaskImage(ImageView imageView, Bitmap bg) {

		Bitmap originalImage = bg;

		int maskdrow = 0, maskframe = 0;

		if (originalImage == null) {

			originalImage = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.trans);
		}

		framemask = prank_sp.getInt("maskview", 0);
		saveimage = prank_sp.getInt("saveimage", 0);

		// Each index picks a pair: mask a_N gives the cut-out and qN gives the frame. Any other
		// value uses the first pair.
		if (framemask == 0) {
			maskdrow = R.drawable.a_1;
			maskframe = R.drawable.q;

		} else if (framemask == 1) {
			maskdrow = R.drawable.a_2;
			maskframe = R.drawable.q2;

		} else if (framemask == 2) {
			maskdrow = R.drawable.a_3;
			maskframe = R.drawable.q3;

		} else if (framemask == 3) {
			maskdrow = R.drawable.a_4;
			maskframe = R.drawable.q4;
		} else if (framemask == 4) {
			maskdrow = R.drawable.a_5;
			maskframe = R.drawable.q5;

		} else if (framemask == 5) {
			maskdrow = R.drawable.a_6;
			maskframe = R.drawable.q6;

		} else if (framemask == 6) {
			maskdrow = R.drawable.a_7;
			maskframe = R.drawable.q7;
		} else if (framemask == 7) {
			maskdrow = R.drawable.a_8;
			maskframe = R.drawable.q8;

		} else {
			maskdrow = R.drawable.a_1;
			maskframe = R.drawable.q;
		}

		Bitmap maskImage = BitmapFactory.decodeResource(this.getResources(),
				maskdrow);

		// The photo is stretched to the mask's exact size without filtering, so that the two line
		// up pixel for pixel.
		Bitmap scaledBackgroundImage = Bitmap.createScaledBitmap(
				originalImage, maskImage.getWidth(), maskImage.getHeight(),
				false);

		Bitmap resultImage = Bitmap.createBitmap(maskImage.getWidth(),
				maskImage.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(resultImage);

		// keep only the photo pixels covered by the mask
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		// The photo is drawn first as the destination. Drawing the mask with DST_IN then keeps the
		// photo only where the mask has alpha, scaled by that alpha, so transparent mask areas
		// become transparent.
		mCanvas.drawBitmap(scaledBackgroundImage, 0, 0, null);
		mCanvas.drawBitmap(maskImage, 0, 0, paint);
		paint.setXfermode(null);

		// With no view given, it falls back to imageView1 from this screen's layout.
		if (imageView == null) {

			saveimage = prank_sp.getInt("saveimage", 1);

			ImageView imagevi = (ImageView) findViewById(R.id.imageView1);

			imagevi.setImageBitmap(resultImage);

			imagevi.setScaleType(ScaleType.FIT_XY);

			imagevi.setBackgroundResource(maskframe);

		} else {

			imageView.setImageBitmap(resultImage);

			imageView.setScaleType(ScaleType.FIT_XY);

			imageView.setBackgroundResource(maskframe);

		}
	}

	/**
	 * Opens a full-height, transparent-backed dialog in which the user pans or zooms the picked
	 * bitmap, rotates it, and saves the visible area.
	 */
	public void showDial() {

		final Dialog dial = new Dialog(Cube_Bitmap.this,
				R.style.FullHeightDialog);
		dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dial.setContentView(R.layout.crop_dialog);
		final TouchImageView cropImage;

		final RelativeLayout relImgCrop = (RelativeLayout) dial
				.findViewById(R.id.relImgCrop);
		cropImage = (TouchImageView) dial.findViewById(R.id.imgCrop);

		cropImage.setImageBitmap(bitmap);

		cropImage
				.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {

					@Override
					public void onMove() {
					}
				});

		Button crop_img_save = (Button) dial.findViewById(R.id.crop_img_save);
		crop_img_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// The capture takes relImgCrop as it is drawn, so the stored photo is whatever
				// zoom and pan the user left in the crop view.
				Bitmap bitm = loadBitmapFromView(relImgCrop);
				dial.dismiss();
				SharedPreferences.Editor editor = prank_sp.edit();
				// The crop is saved as "my_photo" before it is masked, so later shape taps and
				// later launches reuse it.
				bitmap_String = Constant.BitMapToString(bitm);
				editor.putString("my_photo", bitmap_String);
				editor.commit();

				if (bitm != null) {
					makeMaskImage(imageview, bitm);
				}
			}
		});

		Button crop_img_rotate = (Button) dial.findViewById(R.id.crop_img_rotate);
		crop_img_rotate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				try {

					Matrix matrix = new Matrix();
					// Each press replaces bitmap with a copy turned a further 90 degrees; a
					// failure leaves the current image in place.
					matrix.postRotate(90);

					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);

					cropImage.setImageBitmap(bitmap);

				} catch (Exception e) {

				}
			}

		});

		dial.show();
	}

	/**
	 * Renders v into a new ARGB_8888 bitmap of its size.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b;

		// A view that has not been measured is first measured, then laid out at the origin so that
		// it has a size to draw at; otherwise its current bounds are used.
		if (v.getMeasuredHeight() <= 0) {
			v.measure(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			b = Bitmap.createBitmap(v.getMeasuredWidth(),
					v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.draw(c);
		} else {
			b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			v.draw(c);
		}
		return b;
	}

	public void loadAds() {

		// A new load is requested each time; the ad is shown only when isLoaded reports true at
		// that moment, and otherwise nothing is shown.
		interstitialAds.loadAd(adRequest1);
		if (interstitialAds.isLoaded())
			interstitialAds.show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Returning to this screen from another activity also triggers an ad attempt.
		loadAds();
	}
}
