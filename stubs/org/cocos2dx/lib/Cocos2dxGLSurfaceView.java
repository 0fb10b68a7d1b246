// 替身：cocos2d-x 引擎的 GL 视图。没有渲染器，queueEvent 的事件稍后在主线程上运行，代替 GL 线程。
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	/** 最新建立的视图 */
	private static Cocos2dxGLSurfaceView m_inst;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		m_inst = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return m_inst;
	}

	@Override
	public void queueEvent(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
