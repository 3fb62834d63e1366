/*
 * Holds the view a presenter works for, set once by the constructor.
 */
package ma.dorratro.account.base;

/**
 * Presenter 基类：持有它所服务的界面（mView），由构造函数传入。
 */
public class BasePresenter<V> {

    protected V mView;

    public BasePresenter(V view) {
        mView = view;
    }
}
