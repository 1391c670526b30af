/*
 * Registers three activity routes of the "app" group into a caller-supplied route table, keyed by
 * path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.my.xze.xzui.activity.home.ExtractCopyActivity;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import com.my.xze.xzui.activity.teleprompter.ui.AITextActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  /**
   * Uses Map.put, so any entry already stored under one of these paths is replaced.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its mixed case while the path stored in RouteMeta is lowercased, and null
    // passes no parameter-type map.
    atlas.put("/app/AITextActivity", RouteMeta.build(RouteType.ACTIVITY, AITextActivity.class, "/app/aitextactivity", "app", null, -1, -2147483648));
    atlas.put("/app/ExtractCopyActivity", RouteMeta.build(RouteType.ACTIVITY, ExtractCopyActivity.class, "/app/extractcopyactivity", "app", null, -1, -2147483648));
    atlas.put("/app/VipCenterActivity", RouteMeta.build(RouteType.ACTIVITY, VipCenterActivity.class, "/app/vipcenteractivity", "app", null, -1, -2147483648));
  }
}
