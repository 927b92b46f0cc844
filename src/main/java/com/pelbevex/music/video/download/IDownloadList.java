/*
 * Receives the loaded effect or frame list once it is ready.
 */
package com.pelbevex.music.video.download;

import java.util.List;

public interface IDownloadList {
    void onDownLoadDone(List<EffectModel> modelList);
}
