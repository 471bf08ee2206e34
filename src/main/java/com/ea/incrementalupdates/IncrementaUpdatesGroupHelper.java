/*
 * Works out a texture format by probing the device's OpenGL driver. findGroup installs a throwaway
 * GLSurfaceView, either the default one or an ES 2 variant, as the activity's content. When that
 * surface is first sized, the renderer reads GL_EXTENSIONS on the GL thread. It then posts to the
 * UI thread, where _detectTextureType turns the extension string into a format name and
 * IResult.onGroupFound receives it along with the surface size. The ES 2 view asks for a version 2
 * context and chooses an EGL config from an ordered list of attempts, making the surface
 * translucent only when that config has alpha bits.
 */
package com.ea.incrementalupdates;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;

import java.lang.reflect.Method;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * Utility class that performs EA group check
 * 
 */
@Keep
public final class IncrementaUpdatesGroupHelper {
	
	/**
	 * EA Group determination result handler
	 * 
	 */
	@Keep
	@KeepClassMembers
	public static interface IResult {
		
		/**
		 * Called when the group is finally determined
		 * 
		 * @param textureFormat
		 * 			Name of the selected texture format
		 * @param screenWidth
		 * 			Device screen width in pixels
		 * @param screenHeight
		 * 			Device screen height in pixels
		 */
		void onGroupFound(String textureFormat, int screenWidth, int screenHeight);
	}
	
	@Keep
	public static void findGroup(final Activity activity, final String eglVersion, Drawable backgroundDrawable, final IResult result) {
		
		// Only "1.1" and "2" are accepted and anything else throws, while a null version fails
		// with a NullPointerException on equals.
		if (!eglVersion.equals("1.1") && !eglVersion.equals("2")) {
			throw new InvalidParameterException();
		}
		
		GLSurfaceView glView;
		if (eglVersion.equals("2")) {
			glView = new _GLES2SurfaceView(activity);
		} else {
			glView = new GLSurfaceView(activity);
		}
		glView.setRenderer(new _GroupHelperRenderer(activity, result));
		// No continuous drawing is needed, because the result comes from onSurfaceChanged and not
		// from frames.
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		if (backgroundDrawable != null) {
			glView.setBackgroundDrawable(backgroundDrawable);
		}
		
		// Attaching the view is what creates and sizes the surface, which in turn triggers the
		// renderer and the callback.
		activity.setContentView(glView);
	}
	
	/**
	 * Determine suitable texture format (low-level) based on OpenGL extensions
	 * 
	 * @param textureExtensions
	 * 			OpenGL extensions returned by GL_EXTENSIONS (actually any string would work)
	 * @return name of the texture format with the highest priority
	 */
	private static String _detectTextureType(String textureExtensions) {
		
		// Each row maps a substring of the extension string to a type id in typeTable. Rows
		// matching the same type add that entry more than once, which does not change the result.
		String[][] linkingTable = {
			{"2", "GL_AMD_compressed_ATC_texture"},
			{"6", "RENMELOR_INTERNAL_DEFAULT_TEXTURE"},
			
			{"3", "GL_EXT_texture_compression_dxt1"}, 
			{"3", "GL_EXT_texture_compression_s3tc"},
			{"1", "GL_IMG_texture_compression_pvrtc"},
			{"2", "GL_ATI_texture_compression_atitc"},
			{"4", "GL_OES_compressed_ETC1_RGB8_texture"},
			
			{"1", "pvr-xxsss"},
			{"2", "ati-xxxx"},
			{"5", "dddds"},
			
			{"2", "GL_ATI_compressed_texture_atitc"},
		};
		
		// Priorities are compared as strings, which orders correctly only while they stay single
		// digits.
		String[][] typeTable = {
			// short | full    | priority (lowest is higher)
			{"6",    "NATIVE",            "1"},
			
			{"1",    "PVRTC",             "1"},
			{"2",    "ATITC",             "1"},
			{"3",    "DXT",               "1"},
			
			{"4",    "ETC",               "2"},
			{"5",    "UNCOMPRESSED",      "3"},
		};
		
		ArrayList<String[]> foundExtensions = new ArrayList<String[]>();
		boolean hasUncompressed = false;
		for (String[] exts : linkingTable) {
			// A plain substring search, so a name also matches when it is part of a longer
			// extension name.
			if (textureExtensions.indexOf(exts[1]) > -1) {
				String typeId = exts[0];
				for (String[] typeEntry : typeTable) {
					if (typeEntry[0].equals(typeId)) {
						foundExtensions.add(typeEntry);
					}
				}
				// uncompressed found
				if (typeId.equals("5")) {
					hasUncompressed = true;
				}
			}
		}
		
		// in case nothing found or there is no uncompressed fallback 
		if (foundExtensions.isEmpty() || !hasUncompressed) {
			// UNCOMPRESSED (priority 3) is appended as the fallback, so the list is never empty
			// when get(0) runs. An extension string matching nothing yields "UNCOMPRESSED".
			foundExtensions.add(typeTable[typeTable.length - 1]);
		}
		
		// sort according priority
		Collections.sort(foundExtensions, new Comparator<String[]>(){
			public int compare(String[] o1, String[] o2) {
				return o1[2].compareTo(o2[2]);
			}});
		
		String[] selectedCompType = foundExtensions.get(0);
		return selectedCompType[1];
	}
	
	private static final class _GroupHelperRenderer implements GLSurfaceView.Renderer {
		
		private final Activity mActivity;
		private final IResult cb;
		private boolean resultPosted = false;
		
		private _GroupHelperRenderer(Activity mActivity, IResult cb) {
			super();
			this.mActivity = mActivity;
			this.cb = cb;
		}

		public void onDrawFrame(GL10 glUnused) {
			// nothing here
		}

		public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
			// nothing here
		}

		public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
			
			// onSurfaceChanged can run again on resize or rotation, and the flag keeps
			// onGroupFound to a single call.
			if (!resultPosted) {
				resultPosted = true;
			} else {
				return;
			}
			
			// glGetString needs the GL context that is current only on this renderer thread, so
			// the string is read here and passed to the UI thread.
			final String glext = gl.glGetString(GL10.GL_EXTENSIONS);
			
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					String textureFormat = _detectTextureType(glext);
					cb.onGroupFound(textureFormat, width, height);
				}
			});
		}
	}
	
	private static final class _GLES2SurfaceView extends GLSurfaceView {
		
		_GLES2SurfaceView(Activity activity) {
			super(activity);
			
			boolean setEglClientVersionWorked = false;
			// setEGLContextClientVersion is looked up by name and used only from FROYO on. Any
			// failure, or an older platform, leaves the flag false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				try {
					Method m = this.getClass().getMethod("setEGLContextClientVersion", int.class);
					m.invoke(this, 2); // use v.2
					setEglClientVersionWorked = true;
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			if (!setEglClientVersionWorked) {
				// The fallback factory requests client version 2 through the context attribute
				// list instead.
				setEGLContextFactory(new _GLES20_ContextFactory());
			}
			
			boolean isTranslucent = true;

			final EGLConfigChooser chooser = new _GLES20_EGLConfigChooser();
			
			// probe the chosen config for alpha bits to decide on a translucent surface
			EGL10 egl = (EGL10) EGLContext.getEGL();
			EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			int[] version = new int[2];
			if (egl.eglInitialize(dpy, version)) {
				
				EGLConfig chosenConfig = chooser.chooseConfig(egl, dpy);
				int alphaSize = 0;
				if (chosenConfig != null) {
					int[] alphaBits = new int[1];
					egl.eglGetConfigAttrib(dpy, chosenConfig, EGL10.EGL_ALPHA_SIZE, alphaBits);
					alphaSize = alphaBits[0];
				}
				egl.eglTerminate(dpy);
				// Zero alpha keeps the surface opaque. This happens with the first attempt, RGB565
				// with alpha 0, whenever the device supports it.
				if (alphaSize == 0) {
					isTranslucent = false;
				}
			} else {
				// If EGL cannot be initialized, no probing happens and the surface stays opaque.
				isTranslucent = false;
			}
			
			if (isTranslucent) {
				getHolder().setFormat(PixelFormat.TRANSLUCENT);
			}
			setEGLConfigChooser(chooser);
		}
		
	}
	
	private static final class _GLES20_ContextFactory implements GLSurfaceView.EGLContextFactory {
		
		private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

		@Override
		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
			// Attributes go in key/value pairs, and EGL_NONE ends the list.
			int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
			return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
		}

		@Override
		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			egl.eglDestroyContext(display, context);
		}
	}

	private static final class _GLES20_EGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
		
		private static final int EGL_OPENGL_ES2_BIT = 4;
		private static final int EGL_RENDERABLE_TYPE = 0x3040;
		// NVIDIA non-linear depth buffer encoding
		private static final int EGL_DEPTH_ENCODING_NV     = 0x30e2;
		private static final int EGL_DEPTH_ENCODING_NONLINEAR_NV = 0x30e3;

		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

			// The attempts are tried in order: 24-bit depth with 8-bit stencil, then 16-bit depth
			// using the nonlinear depth encoding attribute, then plain 16-bit depth. Each depth
			// setting is tried with RGB565 first and RGBA8888 second, and every attempt requires
			// ES 2 rendering.
			final int[][] formatAttempts = {
				{EGL10.EGL_RED_SIZE, 5, 
					EGL10.EGL_GREEN_SIZE, 6, 
					EGL10.EGL_BLUE_SIZE, 5, 
					EGL10.EGL_ALPHA_SIZE, 0, 
					EGL10.EGL_DEPTH_SIZE, 24, 
					EGL10.EGL_STENCIL_SIZE, 8, 
					EGL10.EGL_NATIVE_RENDERABLE, 0,
					EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, 
					EGL10.EGL_NONE},
					
				{EGL10.EGL_RED_SIZE, 8, 
					EGL10.EGL_GREEN_SIZE, 8, 
					EGL10.EGL_BLUE_SIZE, 8, 
					EGL10.EGL_ALPHA_SIZE, 8, 
					EGL10.EGL_DEPTH_SIZE, 24, 
					EGL10.EGL_STENCIL_SIZE, 8,
					EGL10.EGL_NATIVE_RENDERABLE, 0,
					EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, 
					EGL10.EGL_NONE},
					
				{EGL10.EGL_RED_SIZE, 5, 
					EGL10.EGL_GREEN_SIZE, 6, 
					EGL10.EGL_BLUE_SIZE, 5, 
					EGL10.EGL_ALPHA_SIZE, 0,
					EGL10.EGL_DEPTH_SIZE, 16, 
					EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
					EGL_DEPTH_ENCODING_NV, EGL_DEPTH_ENCODING_NONLINEAR_NV, 
					EGL10.EGL_NONE},
					
				{EGL10.EGL_RED_SIZE, 8, 
					EGL10.EGL_GREEN_SIZE, 8, 
					EGL10.EGL_BLUE_SIZE, 8, 
					EGL10.EGL_ALPHA_SIZE, 8,
					EGL10.EGL_DEPTH_SIZE, 16, 
					EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, 
					EGL_DEPTH_ENCODING_NV, EGL_DEPTH_ENCODING_NONLINEAR_NV, 
					EGL10.EGL_NONE},
					
				{EGL10.EGL_RED_SIZE, 5, 
					EGL10.EGL_GREEN_SIZE, 6, 
					EGL10.EGL_BLUE_SIZE, 5, 
					EGL10.EGL_ALPHA_SIZE, 0,
					EGL10.EGL_DEPTH_SIZE, 16, 
					EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
					EGL10.EGL_NONE},
					
				{EGL10.EGL_RED_SIZE, 8, 
					EGL10.EGL_GREEN_SIZE, 8, 
					EGL10.EGL_BLUE_SIZE, 8, 
					EGL10.EGL_ALPHA_SIZE, 8,
					EGL10.EGL_DEPTH_SIZE, 16, 
					EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, 
					EGL10.EGL_NONE},
			};

			for (int[] attemptConfig : formatAttempts) {

				EGLConfig config = null;
				int[] num_config = new int[1];

				final EGLConfig[] configs = new EGLConfig[1];
				// At most one config is requested, and num_config reports whether any matched, so
				// the first attempt with a match wins.
				egl.eglChooseConfig(display, attemptConfig, configs, 1, num_config);
				if (num_config[0] > 0) {
					config = configs[0];
				} else {
					// Fail and try next config
					continue;
				}

				return config;
			}

			// Null means none of the attempts matched, and the probe in _GLES2SurfaceView then
			// treats alpha as zero.
			return null;
		}		
	}
}
