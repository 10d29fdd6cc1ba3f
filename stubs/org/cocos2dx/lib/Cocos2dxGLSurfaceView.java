// Stand-in for the Cocos2d-x engine's Java layer (not served by any registry): only the members this app calls.
// Draws nothing: no renderer is set and no GL thread is started.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
