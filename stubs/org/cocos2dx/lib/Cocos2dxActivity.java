// 替身：cocos2d-x 引擎的 Activity。只把 onCreateView() 给出的视图设为内容，不加载引擎。
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike cocos2d-x, which puts this view together with an edit box in a FrameLayout, this
		// stub sets the view itself as the content.
		setContentView(onCreateView());
	}

	/** 建立游戏视图 */
	public abstract Cocos2dxGLSurfaceView onCreateView();
}
