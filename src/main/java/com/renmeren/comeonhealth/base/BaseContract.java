/*
 * Groups the MVP contracts: a presenter lifecycle that attaches and detaches a BaseView, a view
 * that shows loading and reports success or failure strings, and an empty model marker.
 */
package com.renmeren.comeonhealth.base;

/**
 * Function  基础契约操作接口 基础界面或者presenter接口都需要继承 BASEContract中的子接口
 **/

public interface BaseContract {

    /**
     * Function  presenter对接界面接口
     **/
    interface BasePresenter {

        void start();

        void despose();

        void attachView(BaseView mvpView);

        void detachView();

        void cancelRequest();
    }

    /**
     * Function  界面基类接口
     **/
    interface BaseView {

        void showLoading();

        void dismissLoading();

        void viewSuccess(String str);

        void viewFail(String error);
    }

    /**
     * Function  数据model对接空接口
     **/
    interface BaseModel {
    }

}
