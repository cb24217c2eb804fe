/*
 * Keeps a table of charging operator settings keyed by upper-case type code, in a process-wide
 * singleton built on the application context. initOperatorConfig fills the table from the last
 * server response saved in SPUtils. If nothing saved parses into entries, it uses the bundled
 * asset OperatorConfigDefault.json. httpGetConfig fetches a fresh list, replaces the table and
 * saves the JSON for the next launch. Reads and rebuilds of the table are synchronized on the
 * instance, and readers get either a copy of the map or a single entry.
 */
package com.wm.evcos.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.component.base.util.SPUtils;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.OperatorConfigInfo;
import com.wm.evcos.pojo.OperatorConfigList;
import com.wm.getngo.MyApplication;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.util.GetJsonDataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.RxUtil;

import io.reactivex.disposables.Disposable;

import java.util.LinkedHashMap;
import java.util.List;

public class OperatorConfigUtil {
    private static OperatorConfigUtil mInstance;

    public static final String EVCOS_SP_OPERATOR_CONFIG_KEY = "evcos_sp_operator_config_key";
    private Context mContext = null;
    private Disposable mDisposable;

    /**
     * Iteration order follows the order of the last list loaded.
     */
    private LinkedHashMap<String, OperatorConfigInfo> mOperatorMap = new LinkedHashMap<>();

    private OperatorConfigUtil() {
        mContext = MyApplication.getContext();
    }

    public static OperatorConfigUtil getInstance() {
        if (mInstance == null) {
            synchronized (OperatorConfigUtil.class) {
                if (mInstance == null) {
                    mInstance = new OperatorConfigUtil();
                }
            }
        }

        return mInstance;
    }

    public synchronized LinkedHashMap<String, OperatorConfigInfo> getOperatorMap() {
        // Returns a shallow copy: callers may change the map without affecting the table, but the
        // OperatorConfigInfo objects are shared.
        return (LinkedHashMap<String, OperatorConfigInfo>) mOperatorMap.clone();
    }

    public synchronized OperatorConfigInfo getOperatorConfigByType(String type) {
        if (mOperatorMap != null && !TextUtils.isEmpty(type)) {
            // The type is upper-cased with the default locale to match the keys stored by
            // listToMap, so "teld" finds "TELD".
            return mOperatorMap.get(type.toUpperCase());
        } else {
            return null;
        }
    }

    public void httpGetConfig() {
        // The subscription is kept in a field so the callbacks can dispose of it once a result or
        // error arrives.
        mDisposable = EvcosApi.getInstance().getOperatorConfig().
                compose(RxUtil.rxIOSchedulerHelper()).
                subscribeWith(new CommonSubscriber<Result>() {

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);

                        if (null != mDisposable) {
                            mDisposable.dispose();
                        }
                    }

                    @Override
                    public void onNext(Result data) {
                        mDisposable.dispose();

                        // Only status "10000" with a non-empty operator list replaces the table.
                        // Any other response leaves both the previous table and the saved JSON
                        // unchanged.
                        if (!"10000".equals(data.status)) {
                            return;
                        }

                        if (data.getData() == null) {
                            return;
                        }

                        OperatorConfigList resultData = (OperatorConfigList) data.getData();

                        if (resultData != null && resultData.operatorList != null && resultData.operatorList.size() > 0) {
                            listToMap(resultData.operatorList);
                            // Saves the whole data object as JSON, the same shape parseJsonObject
                            // reads back as an OperatorConfigList.
                            saveOperatorConfigToSP(JSON.toJSONString(data.getData()));
                        }
                    }
                });
    }

    private synchronized void listToMap(List<OperatorConfigInfo> operatorlst) {
        if (mOperatorMap == null) {
            mOperatorMap = new LinkedHashMap<>();
        }
        // The table is cleared before filling, so a new list replaces the old one instead of
        // merging. A later entry with the same type overwrites an earlier one, and each entry's
        // type is upper-cased in place.
        mOperatorMap.clear();


        for (OperatorConfigInfo info : operatorlst) {
            info.type = info.type.toUpperCase();
            mOperatorMap.put(info.type, info);
        }
    }

    private void saveOperatorConfigToSP(String strOperatorCfg) {
        if (!TextUtils.isEmpty(strOperatorCfg)) {
            SPUtils.saveString(mContext,
                    EVCOS_SP_OPERATOR_CONFIG_KEY, strOperatorCfg);
        }
    }

    public void initOperatorConfig() {
        // Saved JSON is used when it yields at least one entry. Otherwise the asset default is
        // parsed.
        String savedJson = SPUtils.getString(mContext, EVCOS_SP_OPERATOR_CONFIG_KEY, "");

        if (!TextUtils.isEmpty(savedJson)) {
            parseJsonObject(savedJson);

            if (mOperatorMap != null && mOperatorMap.size() > 0) {
                return;
            }
        }

        String strDefaultJson = GetJsonDataUtil.getJsonFromAssets(MyApplication.getContext(), "OperatorConfigDefault.json");

        if (!TextUtils.isEmpty(strDefaultJson)) {
            parseJsonObject(strDefaultJson);
        } else {
            LogUtil.q("strDefaultJson is empty");
        }
    }

    private synchronized void parseJsonObject(String strJson) {
        if (TextUtils.isEmpty(strJson)) {
            return;
        }

        try {
            // A JSON parse error is caught and logged, and the table stays as it was.
            OperatorConfigList operatorConfigList = JSON.parseObject(strJson,
                    new TypeReference<OperatorConfigList>() {
                    });

            listToMap(operatorConfigList.operatorList);

        } catch (Exception ex) {
            LogUtil.q("json:" + strJson);
            LogUtil.q("Operator config json exception" + ex.getMessage());
        }
    }

}
