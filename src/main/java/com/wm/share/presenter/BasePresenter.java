package com.wm.share.presenter;

/**
 * 所有 Presenter 实现都应该继承这个 Presenter
 */
public interface BasePresenter {

}
