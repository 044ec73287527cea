/*
 * Plays a local video file over the activity's view tree and reports the outcome to ActionScript
 * through PLAYBACK_DID_FINISH status events on the static FREContext. getVideoContainer builds one
 * RelativeLayout. On API 14 and later it holds a TextureView whose listener starts a MediaPlayer
 * once the surface exists. Otherwise, or when the TextureView path fails, doVideoView drives a
 * MediaPlayer into a VideoView's surface with a MediaController. The static context must be set
 * before any method that reaches the activity, and closeVideo detaches the container so the next
 * request builds a new one. Event codes are 0 for finished or error dismissed, 1 for skipped and 2
 * for a setup exception.
 */
package com.n163.ane.misc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.adobe.fre.FREContext;
import com.n163.ane.NeteaseExtension;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VideoManager {
	private static VideoManager instance = null;
	/**
	 * Current playback container. Null means none is built, and getVideoContainer reuses it until
	 * closeVideo clears it.
	 */
	private ViewGroup videoContainer = null;
	/**
	 * Set from outside before use; every activity lookup and every status event goes through it.
	 */
	public static FREContext context = null;

	/**
	 * True from API 14, the level where TextureView exists; below it getVideoContainer takes the
	 * VideoView path.
	 */
	public static boolean isSupportTextureView() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	private VideoManager() {
	}

	public static VideoManager getInstance() {
		if (instance == null) {
			instance = new VideoManager();
		}

		return instance;
	}

	/**
	 * Returns the first child of the activity's android.R.id.content frame; the cast throws
	 * ClassCastException if that child is not a ViewGroup.
	 */
	public ViewGroup getRootContainer() {
		ViewGroup rootContainer = (ViewGroup) context.getActivity()
				.findViewById(android.R.id.content);
		return (ViewGroup) rootContainer.getChildAt(0);
	}

	/**
	 * Removing the container detaches its children. That fires doVideoView's detach listener,
	 * which releases its player, and destroys the TextureView's surface texture, which stops the
	 * listener's player.
	 */
	public void closeVideo() {
		if (videoContainer != null) {
			getRootContainer().removeView(videoContainer);
			videoContainer = null;
		}
	}

	/**
	 * Only the first call builds the container; later calls return the same one and ignore url. A
	 * null url yields an empty container. On the TextureView path nothing plays yet: playback
	 * begins in MySurfaceTextureListener once the view is attached and its surface is available.
	 */
	public ViewGroup getVideoContainer(String url) {
		Log.i(NeteaseExtension.TAG, "url:" + url);
		if (videoContainer == null) {
			videoContainer = new RelativeLayout(context.getActivity());
			if (url != null) {
				if (isSupportTextureView()) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					TextureView textureView = new TextureView(
							context.getActivity());
					textureView
							.setSurfaceTextureListener(new MySurfaceTextureListener(
									url));
					videoContainer.addView(textureView, lp);
				} else {
					doVideoView(url);
				}
			}
		}
		return videoContainer;
	}

	/**
	 * Variant where VideoView opens the path itself, with the same error dialog and event codes as
	 * doVideoView.
	 */
	private void doVideoView2(String url) {
		try {
			VideoView videoView = new VideoView(context.getActivity());
			// Puts the SurfaceView's surface above the window so the video is drawn over the other
			// content.
			videoView.setZOrderOnTop(true);
			MediaController mController = new MyMediaController(
					context.getActivity(), false, null);
			videoView.setMediaController(mController);
			videoView.setOnCompletionListener(new MyOnCompletionListener());

			videoView
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							Log.e(NeteaseExtension.TAG, "VideoView what:"
									+ what + ",extra:" + extra);
							new AlertDialog.Builder(context.getActivity())
									.setTitle("很抱歉").setMessage("无法播放片头动画，直接创建角色吧")
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													context.dispatchStatusEventAsync(
															"PLAYBACK_DID_FINISH",
															"0");
												}
											}).show();
							// Returning true marks the error as handled, so VideoView shows no
							// error dialog of its own.
							return true;
						}
					});
			videoView.setVideoPath(url);
			videoView.start();
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			videoContainer.addView(videoView, rl);
		} catch (Throwable t) {
			Log.e(NeteaseExtension.TAG, "VideoView error:" + t.toString());

			// Code 2 is sent at once, and pressing OK in the dialog later sends 0 as well.
			context.dispatchStatusEventAsync("PLAYBACK_DID_FINISH", "2");

			new AlertDialog.Builder(context.getActivity()).setTitle("很抱歉")
					.setMessage("无法播放片头动画，直接创建角色吧")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							context.dispatchStatusEventAsync(
									"PLAYBACK_DID_FINISH",
									"0");
						}
					}).show();
		}
	}

	/**
	 * The url must be a filesystem path because it is opened with FileInputStream. A MediaPlayer
	 * reads the file descriptor, is prepared synchronously and started before the VideoView is
	 * attached. The VideoView serves only as the surface the player draws into once its
	 * SurfaceHolder reports one.
	 */
	private void doVideoView(String url) {
		FileInputStream inputStream = null;
		try {
			// Handler() binds to the calling thread's Looper, so this must run on a thread that
			// has one; the controller's show() is posted back through it.
			final Handler handler = new Handler();

			final VideoView videoView = new VideoView(context.getActivity());
			videoView.setZOrderOnTop(true);
			final MediaPlayer player = new MediaPlayer();
			final MediaController mController = new MyMediaController(
					context.getActivity(), false, player);
			inputStream = new FileInputStream(url);
			player.setDataSource(inputStream.getFD());
			player.setOnCompletionListener(new MyOnCompletionListener());
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				public void onPrepared(MediaPlayer mediaplayer) {
					// The controller gets its player adapter and anchor only after preparation
					// finishes.
					mController.setMediaPlayer(new MyMediaPlayerControl(player));
					mController.setAnchorView(videoView);
					handler.post(new Runnable() {

						public void run() {
							mController.setEnabled(true);
							mController.show();
						}
					});
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what,
						int extra) {
					Log.e(NeteaseExtension.TAG, "VideoView what:"
							+ what + ",extra:" + extra);
					new AlertDialog.Builder(context.getActivity())
							.setTitle("很抱歉").setMessage("无法播放片头动画，直接创建角色吧")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											context.dispatchStatusEventAsync(
													"PLAYBACK_DID_FINISH",
													"0");
										}
									}).show();
					// Returning true keeps MediaPlayer from also calling the completion listener,
					// so only the dialog's OK sends event 0.
					return true;
				}
			});
			// prepare() blocks until the file is ready; a failure throws into the catch below,
			// which reports code 2.
			player.prepare();
			player.start();
			SurfaceHolder surfaceHolder = videoView.getHolder();
			surfaceHolder.addCallback(new SurfaceHolder.Callback() {

				public void surfaceCreated(SurfaceHolder holder) {
					// Video frames reach the screen only after this binds the surface, which
					// happens after start() above.
					player.setDisplay(holder);
				}

				public void surfaceChanged(SurfaceHolder holder,
						int format, int width, int height) {
				}

				public void surfaceDestroyed(SurfaceHolder holder) {
					Log.w(NeteaseExtension.TAG, "surfaceDestroyed");
				}
			});
			videoView.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					mController.show();

					// Returning false lets the touch reach other handlers after the controller is
					// shown.
					return false;
				}
			});
			videoView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

				public void onViewAttachedToWindow(View v) {
				}

				// the video was hidden (or the activity destroyed): this player is done
				public void onViewDetachedFromWindow(View v) {
					mController.hide();
					player.release();
				}
			});

			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			videoContainer.addView(videoView, rl);
		} catch (Throwable t) {
			Log.e(NeteaseExtension.TAG, "VideoView error:" + t.toString());

			context.dispatchStatusEventAsync("PLAYBACK_DID_FINISH", "2");

			new AlertDialog.Builder(context.getActivity()).setTitle("很抱歉")
					.setMessage("无法播放片头动画，直接创建角色吧")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							context.dispatchStatusEventAsync(
									"PLAYBACK_DID_FINISH",
									"0");
						}
					}).show();
		} finally {
			// Closes the stream on both the success and the failure path; close errors are
			// ignored.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Owns the MediaPlayer for the TextureView built in getVideoContainer.
	 */
	private class MySurfaceTextureListener implements
			TextureView.SurfaceTextureListener {
		private MediaPlayer mediaPlayer;
		private String url;

		public MySurfaceTextureListener(String url) {
			this.url = url;
		}

		/**
		 * Runs once the TextureView's surface is ready. Any exception here, or a later player
		 * error, clears the container and restarts playback with doVideoView on the same url.
		 */
		public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
				int width, int height) {
			Surface surface = new Surface(surfaceTexture);
			FileInputStream inputStream = null;
			try {
				mediaPlayer = new MediaPlayer();
				inputStream = new FileInputStream(url);
				mediaPlayer.setDataSource(inputStream.getFD());
				mediaPlayer.setSurface(surface);
				mediaPlayer.setOnCompletionListener(new MyOnCompletionListener());
				mediaPlayer
						.setOnErrorListener(new MediaPlayer.OnErrorListener() {

							public boolean onError(MediaPlayer mp, int what,
									int extra) {
								Log.e(NeteaseExtension.TAG, "TextureView what:"
										+ what + ",extra:" + extra);
								// fall back to the VideoView based player
								videoContainer.removeAllViews();
								doVideoView(url);
								return true;
							}
						});
				mediaPlayer.prepare();
				mediaPlayer.start();
				// The skip button is an ImageButton skinned from the skin.png asset. If the asset
				// is missing or can't be decoded, drawable stays null and a text button is used
				// instead.
				View btn = null;
				Drawable drawable = null;
				try (InputStream skin = context.getActivity().getAssets()
						.open("skin.png")) {
					drawable = Drawable.createFromStream(skin, null);
					if (drawable != null) {
						ImageButton imgBtn = new ImageButton(
								context.getActivity());
						imgBtn.setBackgroundDrawable(drawable);
						btn = imgBtn;
					}
				} catch (Exception e1) {
				}
				if (drawable == null) {
					Button textBtn = new Button(context.getActivity());
					textBtn.setText("SKIP");
					btn = textBtn;
				}
				final View cpBtn = btn;
				btn.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								// scale the skip button to a sixth of the screen width
								Display display = context.getActivity()
										.getWindowManager()
										.getDefaultDisplay();
								Point outSize = new Point();
								display.getSize(outSize);
								// With a 1080-pixel-wide screen and a 90-pixel button, scaleFactor
								// is 1080 / 6 / 90 = 2. Pivoting at the right edge and top keeps
								// the top-right corner fixed. getWidth is the unscaled layout
								// width, so repeated layout passes give the same factor.
								float scaleFactor = (float) (outSize.x / 6.0 / cpBtn
										.getWidth());
								cpBtn.setPivotX(cpBtn.getWidth());
								cpBtn.setPivotY(0);
								cpBtn.setScaleX(scaleFactor);
								cpBtn.setScaleY(scaleFactor);
							}

						});
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Code 1 tells ActionScript the user skipped.
						context.dispatchStatusEventAsync(
								"PLAYBACK_DID_FINISH", "1");
					}
				});

				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// Right and top margins of 10 pixels keep the button off the screen corner.
				rl.setMargins(0, 10, 10, 0);
				videoContainer.addView(btn, rl);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(NeteaseExtension.TAG, e.toString());
				videoContainer.removeAllViews();
				doVideoView(url);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}

		public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture,
				int width, int height) {
		}

		/**
		 * Returning false means TextureView does not release the SurfaceTexture itself.
		 */
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
			mediaPlayer.stop();
			mediaPlayer.release();
			return false;
		}

		public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
		}

	}

	/**
	 * MediaController that adds a skip button to its frame each time it is anchored.
	 */
	private class MyMediaController extends MediaController {
		private MediaPlayer player;

		public MyMediaController(Context context, boolean useFastForward,
				MediaPlayer player) {
			super(context, useFastForward);
			this.player = player;
		}

		public void setAnchorView(View view) {
			super.setAnchorView(view);
			Button skipButton = new Button(getContext());
			skipButton.setText("跳过");
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.RIGHT;
			skipButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (player != null) {
						// Clearing the error listener keeps a later player error from opening the
						// dialog after the user has skipped.
						player.setOnErrorListener(null);
					}
					VideoManager.context.dispatchStatusEventAsync("PLAYBACK_DID_FINISH",
							"1");
				}
			});
			this.addView(skipButton, fl);
		}
	}

	/**
	 * Adapts a raw MediaPlayer to MediaController's control interface, because doVideoView plays
	 * through its own player rather than VideoView's.
	 */
	private class MyMediaPlayerControl implements MediaController.MediaPlayerControl {
		private MediaPlayer mMediaPlayer;

		public MyMediaPlayerControl(MediaPlayer mediaplayer) {
			mMediaPlayer = mediaplayer;
		}

		public void start() {
			mMediaPlayer.start();
		}

		public void pause() {
			mMediaPlayer.pause();
		}

		public int getDuration() {
			return mMediaPlayer.getDuration();
		}

		public int getCurrentPosition() {
			return mMediaPlayer.getCurrentPosition();
		}

		public void seekTo(int i) {
			mMediaPlayer.seekTo(i);
		}

		public boolean isPlaying() {
			return mMediaPlayer.isPlaying();
		}

		/**
		 * Fixed answers: no buffering figure, pause and both seek directions allowed, and audio
		 * session id 0.
		 */
		public int getBufferPercentage() {
			return 0;
		}

		public boolean canPause() {
			return true;
		}

		public boolean canSeekBackward() {
			return true;
		}

		public boolean canSeekForward() {
			return true;
		}

		public int getAudioSessionId() {
			return 0;
		}
	}

	private class MyOnCompletionListener implements MediaPlayer.OnCompletionListener {

		/**
		 * A natural end of playback sends code 0, the same code as dismissing an error dialog.
		 */
		public void onCompletion(MediaPlayer mp) {
			context.dispatchStatusEventAsync("PLAYBACK_DID_FINISH",
					"0");
		}
	}
}
