/*
 * Keeps a plugin APK in the app's files directory current. pickPluginSource first prefers a newer
 * external copy with matching signatures, or falls back to the bundled APK. A fetched config is
 * then used to validate the internal APK, a replacement is downloaded when it fails, and the
 * result is mirrored back to external storage. onStart hands this work to a PluginWorker on a new
 * thread. Progress is recorded in PluginStatus as integer codes: status 6 makes later starts stop
 * at once, and onDestroy resets codes 1 to 5 to 0 so the next start runs again.
 */
package com.mellario.pay.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

/**
 * 插件下载、更新和配置获取Service
 */
public class SkyPayCheckService extends Service
{
    /**
     * Set to 1 when a worker starts, so repeated onStart calls on the same instance start only one
     * worker; only onDestroy clears it.
     */
    private int running = 0;
    /**
     * Stays null when the check is disabled, which onStart uses to do nothing.
     */
    private PluginDownloader loader;
    /**
     * Set by loadConfig; isPluginValid and downloadPlugin dereference it, so they may run only
     * after loadConfig returned true, as runPluginCheck ensures.
     */
    private PluginInfo pluginConfig;
    /**
     * Ends with a slash, so file names are appended directly.
     */
    private String pluginDir;
    /**
     * Null when storage is not mounted; syncPlugin and pickPluginSource then skip all external
     * work.
     */
    private String externalDir;

    @Override
    public void onCreate()
    {
        super.onCreate();
        if (!PluginStatus.isCheckEnabled(getApplicationContext())) {
            stopSelf();
        } else {
            loader = new PluginDownloader(this.getApplicationContext());
            pluginDir = this.getApplicationContext().getFilesDir()
                    .getAbsolutePath()
                    + "/";
            // Checked once at creation, so a mount change later in this instance's life is not
            // seen.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                externalDir = Environment.getExternalStorageDirectory() + "/";
            } else {
                externalDir = null;
            }
        }
    }

    private boolean loadConfig()
    {
        boolean success = false;
        // Status 1 is written before the network fetch, so a destroy during the fetch leaves 1,
        // which onDestroy resets to 0.
        PluginStatus.setStatus(getApplicationContext(), 1);
        if (false) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
            }
            success = true;
        } else {
            // A null config is the only failure signal; runPluginCheck then records status 2.
            pluginConfig = loader.fetchConfig();
            if (pluginConfig != null) {
                success = true;
            }
        }
        return success;
    }

    private boolean downloadPlugin()
    {
        boolean success = false;
        long downloadTime = PluginFileUtil.getDownloadTime();
        if (false) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
            }
            PluginStatus.setStatus(getApplicationContext(), 6);
            success = true;
        } else {
            // When the config's delay exceeds the stored download time, nothing is fetched and
            // status 3 is recorded with a false result; e.g. delay 5000 against time 3000 skips,
            // 3000 against 5000 downloads.
            if (pluginConfig.getDownloadDelay() > downloadTime) {
                PluginStatus.setStatus(getApplicationContext(), 3);
            } else {
                PluginStatus.setStatus(getApplicationContext(), 4);
                int result = loader.download(getApplicationContext(),
                        pluginConfig.getDownloadUrl(), pluginDir, true,
                        "skymobipay.apk", pluginConfig.getDownloadDelay(),
                        pluginConfig.getFileMd5());
                // Only a result of 0 counts as success; any other value records status 5.
                if (result == 0) {
                    success = true;
                    PluginStatus.setStatus(getApplicationContext(), 6);
                } else {
                    PluginStatus.setStatus(getApplicationContext(), 5);
                }
            }
        }
        return success;
    }

    /**
     * Mirrors the internal APK to the external plugins folder. With move true it copies
     * unconditionally; otherwise only when the external file is missing, unreadable, or has
     * matching signatures and a lower versionCode.
     */
    private void syncPlugin(boolean move)
    {
        String externalPluginDir = externalDir
                + "Android/data/com.mellario.pay/plugins/";
        String externalPluginFile = externalPluginDir
                + "skymobipay.apk";
        String pluginFile = pluginDir + "skymobipay.apk";

        // Nothing happens without external storage or without an internal APK.
        if (externalDir != null && new File(pluginFile).exists()) {
            if (move) {
                PluginFileUtil.copyPlugin(getApplicationContext(), pluginDir
                        + "skymobipay.apk", externalPluginDir,
                        false, "skymobipay.apk");
            } else {
                if (!new File(externalPluginFile).exists()) {
                    PluginFileUtil.copyPlugin(getApplicationContext(), pluginDir
                            + "skymobipay.apk", externalPluginDir,
                            false, "skymobipay.apk");
                } else {
                    ApkEntry externalEntry = PluginFileUtil.readApkEntry(
                            getApplicationContext(), externalPluginFile);
                    ApkEntry pluginEntry = PluginFileUtil.readApkEntry(
                            getApplicationContext(), pluginFile);
                    // An unreadable external APK is overwritten as long as the internal one
                    // parses.
                    if (externalEntry == null && pluginEntry != null) {
                        PluginFileUtil.copyPlugin(getApplicationContext(), pluginDir
                                + "skymobipay.apk",
                                externalPluginDir, false,
                                "skymobipay.apk");
                    } else if (pluginEntry != null
                            && PluginFileUtil.signaturesMatch(externalEntry.signatures,
                                    pluginEntry.signatures)
                            && externalEntry.versionCode < pluginEntry.versionCode) {
                        // Example: same signatures, external versionCode 3, internal 5, so the
                        // external copy is replaced; external 5 and internal 3 leave it alone.
                        PluginFileUtil.copyPlugin(getApplicationContext(), pluginDir
                                + "skymobipay.apk",
                                externalPluginDir, false,
                                "skymobipay.apk");
                    }
                }
            }
        }
    }

    /**
     * Acts only when an external copy exists. It drops an unparseable internal APK and restores
     * the bundled one if none remains. Then it copies the external APK inward when both parse,
     * both have signatures that match, and the external versionCode is higher.
     */
    private void pickPluginSource()
    {
        String externalPluginFile = externalDir
                + "Android/data/com.mellario.pay/plugins/"
                + "skymobipay.apk";
        String pluginFile = pluginDir + "skymobipay.apk";
        if (externalDir != null
                && new File(externalDir
                        + "Android/data/com.mellario.pay/plugins/"
                        + "skymobipay.apk").exists()) {
            File internalFile = new File(pluginFile);
            if (internalFile.exists()
                    && PluginFileUtil.readApkEntry(getApplicationContext(),
                            pluginFile) == null) {
                internalFile.delete();
            }
            // Checked again after the possible delete, so a removed file is refilled from the
            // bundle.
            if (!internalFile.exists()) {
                PluginFileUtil.copyBundledPlugin(getApplicationContext(), pluginDir,
                        true, "skymobipay.apk");
            }
            ApkEntry externalEntry = PluginFileUtil.readApkEntry(
                    getApplicationContext(), externalPluginFile);
            ApkEntry pluginEntry = PluginFileUtil.readApkEntry(
                    getApplicationContext(), pluginFile);
            if (externalEntry != null
                    && pluginEntry != null
                    && externalEntry.signatures != null
                    && pluginEntry.signatures != null
                    && PluginFileUtil.signaturesMatch(externalEntry.signatures,
                            pluginEntry.signatures)
                    && externalEntry.versionCode > pluginEntry.versionCode) {
                PluginFileUtil.copyPlugin(getApplicationContext(), externalPluginFile,
                        pluginDir, true, "skymobipay.apk");
            }
        }
    }

    /**
     * Valid means the APK parses, its first signature's char string equals the config signature,
     * and its versionCode is at least the config minimum. A signature or version mismatch deletes
     * the file, leaving downloadPlugin to replace it.
     */
    private boolean isPluginValid()
    {
        boolean valid = false;
        if (false) {
            valid = false;
        } else {
            File f = new File(pluginDir + "skymobipay.apk");
            if (!f.exists()) {
                valid = false;
            } else {
                ApkEntry entry = PluginFileUtil.readApkEntry(
                        getApplicationContext(), pluginDir
                                + "skymobipay.apk");
                // An unreadable APK or one without signatures is kept on disk but still reported
                // invalid.
                if (entry == null || entry.signatures == null) {
                    valid = false;
                } else if (!entry.signatures[0]
                        .toCharsString().equals(pluginConfig.getSignature())) {
                    f.delete();
                    valid = false;
                } else if (entry.versionCode < pluginConfig.getMinVersion()) {
                    // Example: minVersion 10 and versionCode 9 deletes the file; versionCode 10
                    // passes.
                    f.delete();
                    valid = false;
                } else {
                    PluginStatus.setStatus(getApplicationContext(), 6);
                    valid = true;
                }
            }
        }
        return valid;
    }

    /*
     * 对插件做预先的处理
     * 1.从外部存储同步插件到内部存储, 如果内部存储仍没有插件，则复制内置的skymobipay.apk
     * 2.获取配置，失败则记录配置错误状态
     * 3.检查内部插件是否有效，有效则同步到外部存储；无效则从服务器下载，下载成功后同步到外部存储
     */
    final void runPluginCheck()
    {
        pickPluginSource();
        // Needed when there is no external copy, since pickPluginSource restores the bundled APK
        // only when one exists.
        if (!new File(pluginDir + "skymobipay.apk").exists()) {
            PluginFileUtil.copyBundledPlugin(this.getApplicationContext(), pluginDir,
                    true, "skymobipay.apk");
        }
        boolean success = loadConfig();
        if (!success) {
            PluginStatus.setStatus(getApplicationContext(), 2);
        } else {
            success = isPluginValid();
            if (success) {
                // An already valid plugin updates the external copy only if that copy is missing
                // or older.
                syncPlugin(false);              
            } else {
                success = downloadPlugin();
                if (success) {
                    // A freshly downloaded plugin always overwrites the external copy.
                    syncPlugin(true);
                }
            }
        }
    }

    /**
     * Starts a PluginWorker holding this service on a new thread; onStart returns without waiting
     * for it.
     */
    private void startWorker(int pluginStatus)
    {
        PluginWorker worker = new PluginWorker(this);
        Thread checkThread = new Thread(worker);
        checkThread.start();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        // loader is null when onCreate found the check disabled and stopped the service.
        if (running == 0 && loader != null) {
            int pluginStatus = PluginStatus.getStatus(getApplicationContext());
            // Status 6 is what validation or a successful download writes, so the service stops
            // without doing the check again.
            if (pluginStatus == 6) {
                stopSelf();
            } else {
                running = 1;
                startWorker(pluginStatus);
            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        // Returns null, so the service cannot be bound; it runs only through startService.
        return null;
    }

    @Override
    public void onDestroy()
    {
        running = 0;
        int pluginStatus = PluginStatus.getStatus(getApplicationContext());
        // Codes 1 to 5 are written mid-run or on failure; resetting them to 0 lets the next
        // onStart run a fresh check, while 6 is kept.
        if (pluginStatus == 1
                || pluginStatus == 4
                || pluginStatus == 2
                || pluginStatus == 5
                || pluginStatus == 3) {
            PluginStatus.setStatus(getApplicationContext(), 0);
        }
        super.onDestroy();
    }
}
