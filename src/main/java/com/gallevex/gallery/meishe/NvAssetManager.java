/*
 * Keeps one NvAsset record per uuid in assets, merged from local description files and from server
 * pages through asset(). pages remembers which uuids each fetched page held, and owners remembers
 * which listener last received a list of each type. Requests run through send on a single-thread
 * executor; response parsing happens there, but record updates and listener calls are posted to
 * the main thread. Local scans and page fetches fill the map, the two getters read it, and
 * downloadAsset needs a record that has a remote package URL.
 */
package com.gallevex.gallery.meishe;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallevex.net.NetContants;
import com.gallevex.net.RetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Meishe assets: the ones downloaded into {@link PathUtils}' folders (a package and its description beside it), the
 * server's list of them by page, and package downloads. Requests go one after another; answers come on the main
 * thread. The panels of two asset types share this manager: a list goes to the listener set when it was asked for,
 * and a download to the one that got its type's list.
 */
public class NvAssetManager {
    public static final String PACKAGE_SUFFIX = ".videofx";

    public interface NvAssetManagerListener {
        void onRemoteAssetsChanged(boolean hasNext);

        void onGetRemoteAssetsFailed();

        void onDownloadAssetProgress(String uuid, int progress);

        void onDonwloadAssetSuccess(String uuid);

        void onDonwloadAssetFailed(String uuid);

        void onFinishAssetPackageInstallation(String uuid);

        void onFinishAssetPackageUpgrading(String uuid);
    }

    /**
     * Created lazily inside the synchronized sharedInstance.
     */
    private static NvAssetManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * With a single thread, list requests and package downloads run strictly one after another.
     */
    private final ExecutorService queue = Executors.newSingleThreadExecutor();
    /**
     * Keeps insertion order, so getUsableAssets lists assets in the order they were first seen.
     */
    private final Map<String, NvAsset> assets = new LinkedHashMap<>();
    /** The uuids of each page the server sent, by "type/aspectRatio/category/page". */
    private final Map<String, List<String>> pages = new HashMap<>();
    private NvAssetManagerListener listener;
    /**
     * Keyed by asset type; a value may be null when no listener was set at fetch time.
     */
    private final Map<Integer, NvAssetManagerListener> owners = new HashMap<>();

    public static synchronized NvAssetManager sharedInstance() {
        if (instance == null) instance = new NvAssetManager();
        return instance;
    }

    /**
     * Only captured by later calls; requests already sent keep the listener they captured.
     */
    public void setManagerlistener(NvAssetManagerListener listener) {
        this.listener = listener;
    }

    /** Reads the descriptions of the downloaded packages of the type. */
    public void searchLocalAssets(int assetType) {
        // listFiles gives null when the folder is missing or cannot be read, and then nothing is
        // loaded.
        File[] files = new File(PathUtils.getAssetDownloadPath(assetType)).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (!file.getName().endsWith(".json")) continue;
            try {
                NvAsset local = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), NvAsset.class);
                // A description whose package file is missing is skipped.
                File pkg = new File(file.getParent(), local.uuid + PACKAGE_SUFFIX);
                if (!pkg.isFile()) continue;
                // Merges into any existing record, so server fields such as remotePackageUrl and
                // remoteVersion are kept.
                NvAsset asset = asset(local.uuid);
                asset.name = local.name;
                asset.coverUrl = local.coverUrl;
                asset.assetType = local.assetType;
                asset.aspectRatio = local.aspectRatio;
                asset.categoryId = local.categoryId;
                asset.version = local.version;
                asset.localDirPath = pkg.getAbsolutePath();
                // The same status downloadAsset sets after a successful download.
                asset.downloadStatus = 4;
            } catch (IOException | RuntimeException e) {
                // One unreadable or malformed description is skipped; the other files are still
                // read.
                e.printStackTrace();
            }
        }
    }

    /** Asks the server for one page of its assets of the type; the answer comes as onRemoteAssetsChanged. */
    public void downloadRemoteAssetsInfo(final int assetType, final int aspectRatio, final int categoryId, final int page, int pageSize) {
        // Captured now, so the answer reaches the panel that asked, even if another listener is
        // set before it arrives.
        final NvAssetManagerListener asker = listener;
        // encodedPath replaces any path in the base URL with this one.
        HttpUrl url = HttpUrl.get(NetContants.getAppBaseURL()).newBuilder().encodedPath("/api/v1/camera/assets")
                .addQueryParameter("type", String.valueOf(assetType)).addQueryParameter("aspectRatio", String.valueOf(aspectRatio))
                .addQueryParameter("categoryId", String.valueOf(categoryId)).addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("pageSize", String.valueOf(pageSize)).build();
        send(new Request.Builder().url(url).build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    if (asker != null) asker.onGetRemoteAssetsFailed();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject json;
                try {
                    // A body that is not JSON is routed to onFailure, like a network error.
                    json = JSON.parseObject(response.body().string());
                } catch (RuntimeException e) {
                    onFailure(call, new IOException(e));
                    return;
                }
                // Success is judged by the body's "code" field, not by the HTTP status.
                if (json == null || json.getIntValue("code") != 200) {
                    onFailure(call, new IOException(json == null ? "empty answer" : json.getString("message")));
                    return;
                }
                JSONObject data;
                JSONArray list;
                try {
                    data = json.getJSONObject("data");
                    // A missing "data" object throws a RuntimeException here, which also becomes a
                    // failure.
                    list = data.getJSONArray("list");
                } catch (RuntimeException e) {
                    onFailure(call, new IOException(e));
                    return;
                }
                // Records are created and filled on the main thread, where the listeners also run.
                main.post(() -> {
                    List<String> uuids = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        NvAsset asset = asset(item.getString("id"));
                        asset.name = item.getString("name");
                        asset.coverUrl = item.getString("cover");
                        asset.remotePackageUrl = item.getString("packageUrl");
                        asset.remoteVersion = item.getIntValue("version");
                        // The type comes from the request, not from the item.
                        asset.assetType = assetType;
                        asset.aspectRatio = item.getIntValue("aspectRatio");
                        asset.categoryId = item.getIntValue("categoryId");
                        uuids.add(asset.uuid);
                    }
                    // The key uses the requested values, for example "1/3/0/2", matching the key
                    // getRemoteAssetsWithPage builds; refetching a page replaces its list.
                    pages.put(assetType + "/" + aspectRatio + "/" + categoryId + "/" + page, uuids);
                    // Later downloads of this type report to the panel that received this list.
                    owners.put(assetType, asker);
                    if (asker != null) asker.onRemoteAssetsChanged(data.getBooleanValue("hasNext"));
                });
            }
        });
    }

    /** Downloaded assets of the type that fit the aspect ratios (a bit set) and the category (0: any). */
    public ArrayList<NvAsset> getUsableAssets(int assetType, int aspectRatio, int categoryId) {
        ArrayList<NvAsset> list = new ArrayList<>();
        for (NvAsset asset : assets.values()) {
            if (asset.isUsable() && fits(asset, assetType, aspectRatio, categoryId)) list.add(asset);
        }
        return list;
    }

    /** The page's assets the server offers that are not downloaded yet (those come with getUsableAssets). */
    public ArrayList<NvAsset> getRemoteAssetsWithPage(int assetType, int aspectRatio, int categoryId, int page, int pageSize) {
        ArrayList<NvAsset> list = new ArrayList<>();
        // Only a page already fetched with exactly these parameters is known; any other gives an
        // empty list.
        List<String> uuids = pages.get(assetType + "/" + aspectRatio + "/" + categoryId + "/" + page);
        if (uuids == null) return list;
        for (String uuid : uuids) {
            // Every uuid stored in pages was created through asset(), so the lookup always finds a
            // record.
            NvAsset asset = assets.get(uuid);
            // Downloaded assets are left out, and at most pageSize assets are returned.
            if (!asset.isUsable() && fits(asset, assetType, aspectRatio, categoryId) && list.size() < pageSize) list.add(asset);
        }
        return list;
    }

    /** Fetches the asset's package into the type's folder, with its description beside it; progress in percent. */
    public void downloadAsset(final int assetType, final NvAsset asset) {
        // Status 2 marks a running download, so a second request for the same asset is ignored.
        if (asset == null || !asset.hasRemoteAsset() || asset.downloadStatus == 2) return;
        asset.downloadStatus = 2;
        asset.downloadProgress = 0;
        // containsKey keeps a stored null owner as null instead of falling back to the current
        // listener.
        final NvAssetManagerListener asker = owners.containsKey(assetType) ? owners.get(assetType) : listener;
        final File dir = new File(PathUtils.getAssetDownloadPath(assetType));
        send(new Request.Builder().url(asset.remotePackageUrl).build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    // Status 5 follows any failure, including the HTTP, write and rename errors
                    // below.
                    asset.downloadStatus = 5;
                    if (asker != null) asker.onDonwloadAssetFailed(asset.uuid);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx answer fails without writing anything.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                File pkg = new File(dir, asset.uuid + PACKAGE_SUFFIX);
                // The body goes to a ".part" file first, so a partial download never carries the
                // package name that searchLocalAssets looks for.
                File part = new File(dir, asset.uuid + PACKAGE_SUFFIX + ".part");
                // contentLength is -1 when unknown, and then no progress is reported until
                // success.
                long total = response.body().contentLength(), done = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        // With total 200000 and done 50000, this posts 25.
                        if (total > 0) progress(asker, asset, (int) (done * 100 / total));
                    }
                } catch (IOException e) {
                    part.delete();
                    onFailure(call, e);
                    return;
                }
                // REPLACE_EXISTING lets a newer version overwrite the installed package; an
                // IOException here or in Files.write leaves onResponse, and send turns it into
                // onFailure.
                Files.move(part.toPath(), pkg.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // Holds the same fields that searchLocalAssets reads back, with the new remote
                // version as the local version.
                JSONObject description = new JSONObject();
                description.put("uuid", asset.uuid);
                description.put("name", asset.name);
                description.put("coverUrl", asset.coverUrl);
                description.put("assetType", assetType);
                description.put("aspectRatio", asset.aspectRatio);
                description.put("categoryId", asset.categoryId);
                description.put("version", asset.remoteVersion);
                Files.write(new File(dir, asset.uuid + ".json").toPath(), description.toJSONString().getBytes(StandardCharsets.UTF_8));
                main.post(() -> {
                    asset.localDirPath = pkg.getAbsolutePath();
                    asset.version = asset.remoteVersion;
                    asset.downloadProgress = 100;
                    asset.downloadStatus = 4;
                    if (asker != null) asker.onDonwloadAssetSuccess(asset.uuid);
                });
            }
        });
    }

    private void send(final Request request, final Callback callback) {
        queue.execute(() -> {
            Call call = RetrofitManager.getInstance().getClient().newCall(request);
            // The response is closed once the callback returns, so the callback has to finish
            // reading the body before then.
            try (Response response = call.execute()) {
                callback.onResponse(call, response);
            } catch (IOException e) {
                callback.onFailure(call, e);
            }
        });
    }

    /**
     * Posts one main-thread update per chunk read, so the percent shown on the record follows the
     * download.
     */
    private void progress(final NvAssetManagerListener asker, final NvAsset asset, final int percent) {
        main.post(() -> {
            asset.downloadProgress = percent;
            if (asker != null) asker.onDownloadAssetProgress(asset.uuid, percent);
        });
    }

    /**
     * Get-or-create, so local and remote data for one uuid always share a record.
     */
    private NvAsset asset(String uuid) {
        NvAsset asset = assets.get(uuid);
        if (asset == null) {
            asset = new NvAsset();
            asset.uuid = uuid;
            assets.put(uuid, asset);
        }
        return asset;
    }

    private static boolean fits(NvAsset asset, int assetType, int aspectRatio, int categoryId) {
        // aspectRatio is matched bit by bit: an asset with 2 fits a request for 3 (2&3=2), but not
        // one for 1.
        return asset.assetType == assetType && (asset.aspectRatio & aspectRatio) != 0 && (categoryId == 0 || asset.categoryId == categoryId);
    }
}
