package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Item显示类，实现类似ListView那样的复用效果。
 *
 */
public interface BannerPageHolder<T> {

	/**
	 *
	 * 创建页面显示的视图
	 *
	 * @return 返回需要显示的View
	 */
	View createView(Context context);

	/**
	 * 绑定数据到View上
	 *
	 * @param postion 当前需要显示数据的在list中的位置
	 * @param data  当前需要的数据
	 */
	void bindView(Context context, int postion, T data);
}
