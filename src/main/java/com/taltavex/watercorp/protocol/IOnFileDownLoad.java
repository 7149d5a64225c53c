/*
 * Callback pair for DownFilesUtils.downloadFile: the saved file, or an error message.
 */
package com.taltavex.watercorp.protocol;

import java.io.File;

public interface IOnFileDownLoad {
    /**
     * 下载成功,返回文件数据
     * @param file
     */
    public void onSuccess(File file);

    /**
     * 下载失败,返回错误信息
     */
    public void onFail(String errorInfo);
}
