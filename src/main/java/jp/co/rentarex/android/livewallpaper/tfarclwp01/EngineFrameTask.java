/*
 * Wraps the engine's frame update in a Runnable, so the shared handler can post one frame at a
 * time.
 */
package jp.co.rentarex.android.livewallpaper.tfarclwp01;

/*** 
 * ライブ壁紙の処理を行う
 */
class EngineFrameTask implements Runnable {
	
    final LiveWallpaperEngine engine;
    
    EngineFrameTask(LiveWallpaperEngine engine) {
        this.engine = engine;
    }
    
    @Override
    public void run() {
        engine.updateFrame();
    }
}
