/*
 * Picks a download provider for a task's URL and lets it build the task. Providers are asked in
 * registration order, and the first whose isSupported accepts the URL wins.
 */
package com.netease.npsdk.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载服务类
 * 
 * 
 */
public class DownloadService {

    private List<IDownloadServiceProvider> providers = new ArrayList<IDownloadServiceProvider>();

    /**
     * The HTTP provider is registered first, so providers added later through
     * registerServiceProvider only get URLs it rejects.
     */
    public DownloadService() {
        registerServiceProvider(new HttpDownloadServiceProvider());
    }

    /**
     * Returns null when no provider accepts the URL. With autoStart the task is started before it
     * is returned, and an IOException from the provider propagates to the caller.
     */
    public IDownloadTask createTask(DownloadTaskDefinition downloadTaskDefinition, boolean autoStart) throws IOException {
        for (IDownloadServiceProvider provider : providers) {
            if (provider.isSupported(downloadTaskDefinition.url)) {
                IDownloadTask downloadTask = provider.createTask(downloadTaskDefinition);
                if (autoStart) {
                    downloadTask.start();
                }
                return downloadTask;
            }
        }

        // 没有支持该url的服务提供者
        return null;
    }

    public void registerServiceProvider(IDownloadServiceProvider provider) {
        providers.add(provider);
    }

}
