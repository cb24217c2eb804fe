/*
 * Defines the three roles of the car-sharing map screen as nested interfaces. The View shows what
 * the Presenter decides, the Presenter handles user actions and asks the Model, and the Model runs
 * the network calls and answers through a callback keyed by query name. Several Presenter methods
 * match a Model method without its order id, so the Presenter must supply that id from its own
 * state.
 */
package com.wm.share.contract;

import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.AdInfo;
import com.wm.getngo.pojo.ApplicationInitInfo;
import com.wm.getngo.pojo.CheckVehCloseInfo;
import com.wm.getngo.pojo.CreatShareOrderInfo;
import com.wm.getngo.pojo.FinishShareOrderInfo;
import com.wm.getngo.pojo.QueryVechicleInfo;
import com.wm.getngo.pojo.RetOrderInfo;
import com.wm.getngo.pojo.ShareOrderInfo;
import com.wm.getngo.pojo.ShareVehicleInfo;
import com.wm.getngo.pojo.ShareVehiclePointInfo;
import com.wm.share.presenter.BasePresenter;
import com.wm.share.ui.view.BaseView;

import java.util.List;

/**
 * The car-sharing map screen: its view (HomeShareFragment), presenter (SharePresenter) and model
 * (ShareModel, which answers the presenter's LoadCallBack under the query names it routes by).
 */
public interface ShareContract {

    interface View extends BaseView {
        void setAnimateMapStatus();

        void httpGetShareOrderInfo();

        void responseGetShareOrderInfo(ApplicationInitInfo info);

        void setCurrentOrderInfo(ShareOrderInfo info);

        void showUseCarView(ShareOrderInfo info);

        void showSelectCarView(List<ShareVehicleInfo> datas);

        void showCurrentCarPoint();

        void setReturnCarPoint(List<ShareVehiclePointInfo> datas);

        /**
         * Receives the whole Result, not only its data, because createShareOrder passes the reply
         * on whatever its status; the View must check the status itself.
         */
        void commitShareOrder(Result<CreatShareOrderInfo> data);

        void showDefauitView();

        void retPrice(RetOrderInfo info);

        void checkVehStatus(QueryVechicleInfo info);

        void checkVehClose(CheckVehCloseInfo info);

        void finishShareOrder(FinishShareOrderInfo info);

        void initAdvertInfo(List<AdInfo> datas);
    }

    /**
     * reserveCar takes a list position, while the Model's createShareOrder needs a
     * ShareVehicleInfo, so the Presenter must keep the list it last gave to showSelectCarView.
     */
    interface Presenter extends BasePresenter {
        void setAnimateMapStatus();

        void httpInitializeInfo();

        void httpGetVehicleListInfo(String bno);

        void httpGetVehiclePointData();

        void reserveCar(int position);

        void cancelShareOrder();

        void httpDelayTakeVehicle();

        void unLockByStartShare();

        void openFlasherShare();

        void checkVehStatus();

        void retPrice();

        void checkVehClose();

        void queryAggregateByCity();

        void getAdvertInfo();

        void finishShareOrder();

        void cleanSubscribe();
    }

    interface Model {
        /** The user's open car-sharing order ("get_share_order "). */
        void httpInitializeInfo();

        /** Free cars of a point ("share_vehicle_list"). */
        void httpGetVehicleListInfo(String bno);

        /** Points to return the car at ("get_return_vehicle_point"). */
        void httpGetVehiclePointData();

        /** Books the car; the whole reply, whatever its status ("share_create_share_order"). */
        void createShareOrder(ShareVehicleInfo info, boolean isExemptCompensate);

        /**
         * Cancel, delay, unlock and flasher pass their reply on only when the server reports
         * success; otherwise the callback gets onFailed with the error's message.
         */
        void cancelShareOrder(String orderId);

        void httpDelayTakeVehicle(String orderId);

        void unLockByStartShare(String orderId);

        void openFlasherShare(String orderId);

        void retPrice(String orderId);

        void checkVehClose(String orderId, String orderType);

        /** Points with their free cars, quietly ("get_vehicle_point"). */
        void queryAggregateByCity();

        /** Adverts of the car-sharing tab, quietly ("06"). */
        void getAdvertInfo();

        void finishShareOrder(String orderId);

        /**
         * The order: "share_order_info" when loading (the screen follows its state), else
         * "updata_order_info" (the running fee); toBLECtrl asks the screen to unlock by Bluetooth.
         */
        void httpGetShareOrderInfo(String orderId, boolean isLoading, boolean toBLECtrl);

        /**
         * In ShareModel this clears the pending calls, so replies still in flight are never
         * delivered.
         */
        void cleanSubscribe();
    }
}
