package com.pelranor.tvconnector.sdk.bean;

import android.content.Context;
import android.util.Pair;

import com.pelranor.tvconnector.sdk.PelranorManager;
import com.pelranor.tvconnector.sdk.config.DeviceInfo;
import com.pelranor.tvconnector.sdk.config.SwitchInfo;
import com.pelranor.tvconnector.sdk.utils.HttpUtils;
import com.pelranor.tvconnector.sdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game's pad layout: touch keys, remapped keys, gestures, rockers and cursor images. It is
 * read from the cached server copy, else from the bundled asset; setListener refreshes it from
 * the server in place, so everyone holding this instance sees the new layout.
 */
public class GameInfo {
    static Logger LOG = Logger.getLogger(GameInfo.class);
    public List gestures = new ArrayList();
    public List keybeans = new ArrayList();
    public List rockers = new ArrayList();
    public int online;
    public int supportDpad;
    public String mouseImg = "";
    public String mouseImgDown = "";
    private String cachePath;
    private GameInfoListener listener;

    /**
     * The cached file wins over the asset; null only when neither parses.
     */
    public static GameInfo load(Context context) {
        GameInfo info = new GameInfo();
        info.cachePath = PelranorManager.getPelranorDir(context) + "/gameinfo.json";
        String data = PelranorManager.readFile(info.cachePath, "UTF-8");
        if (info.parse(data)) {
            LOG.debug("gameinfo from cache");
            return info;
        }
        data = readAsset(context, "tvuoosdk/cfg/gameinfo.json");
        if (info.parse(data)) {
            LOG.debug("gameinfo from asset");
            return info;
        }
        LOG.error("no gameinfo");
        return null;
    }

    private static String readAsset(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Fields change only when the whole text parses. Missing keys give 0, "" or empty lists.
     */
    private boolean parse(String data) {
        if (data == null || data.length() == 0) {
            return false;
        }
        try {
            JSONObject obj = new JSONObject(data);
            List newKeybeans = new ArrayList();
            JSONArray array = obj.optJSONArray("keybeans");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Keybean k = new Keybean();
                k.type = item.optInt("type");
                k.keyValue = item.optInt("keyValue");
                k.tvx = item.optInt("tvx");
                k.tvy = item.optInt("tvy");
                k.targetKey = item.optInt("targetKey");
                newKeybeans.add(k);
            }
            List newGestures = new ArrayList();
            array = obj.optJSONArray("gestures");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Gesture g = new Gesture();
                g.action = item.optInt("action");
                g.keyValue = item.optInt("keyValue");
                g.mulps = new ArrayList();
                JSONArray mulps = item.optJSONArray("mulps");
                for (int j = 0; mulps != null && j < mulps.length(); j++) {
                    JSONObject m = mulps.getJSONObject(j);
                    Mulp mulp = new Mulp();
                    mulp.pointerId = m.optInt("pointerId");
                    mulp.points = new ArrayList();
                    JSONArray points = m.optJSONArray("points");
                    for (int p = 0; points != null && p < points.length(); p++) {
                        JSONArray xy = points.getJSONArray(p);
                        mulp.points.add(new Pair(xy.getDouble(0), xy.getDouble(1)));
                    }
                    g.mulps.add(mulp);
                }
                newGestures.add(g);
            }
            List newRockers = new ArrayList();
            array = obj.optJSONArray("rockers");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Rockers r = new Rockers();
                r.centerX = item.optInt("centerX");
                r.centerY = item.optInt("centerY");
                r.radius = item.optInt("radius");
                newRockers.add(r);
            }
            this.online = obj.optInt("online");
            this.supportDpad = obj.optInt("supportDpad");
            this.mouseImg = obj.optString("mouseImg", "");
            this.mouseImgDown = obj.optString("mouseImgDown", "");
            this.keybeans = newKeybeans;
            this.gestures = newGestures;
            this.rockers = newRockers;
            return true;
        } catch (Exception e) {
            LOG.error("gameinfo parse failed: " + e);
            return false;
        }
    }

    public final boolean hasLargeRocker() {
        return this.rockers != null && this.rockers.size() > 0;
    }

    /**
     * Returns null when the layout has no rocker.
     */
    public final Rockers firstRocker() {
        if (!hasLargeRocker()) {
            return null;
        }
        return (Rockers) this.rockers.get(0);
    }

    /**
     * Blocks on the server: a layout that parses is reloaded into this instance, cached and then
     * announced to the listener. Otherwise nothing changes and the listener is not called.
     */
    public final void setListener(GameInfoListener listener) {
        this.listener = listener;
        String url = SwitchInfo.getInstance().getGameInfoUrl() + "?"
                + DeviceInfo.getInstance().toEncodedString()
                + "&pkg=" + DeviceInfo.getInstance().getAppPkgName();
        LOG.log("gameinfo = " + url);
        String data = HttpUtils.get(url);
        LOG.log("gameinfo data:" + data);
        if (parse(data)) {
            FileUtils.writeFile(data, this.cachePath);
            LOG.debug(toString());
            this.listener.onUpdated();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GameInfo [");
        sb.append("online=").append(this.online);
        sb.append(", supportDpad=").append(this.supportDpad);
        sb.append(", mouseImg=").append(this.mouseImg);
        sb.append(", mouseImgDown=").append(this.mouseImgDown);
        sb.append(", keybeans=").append(this.keybeans.size());
        sb.append(", gestures=").append(this.gestures.size());
        sb.append(", rockers=").append(this.rockers.size());
        return sb.append("]").toString();
    }
}
