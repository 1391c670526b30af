/*
 * Describes one named route and its status string. It can also carry a nested routeStatuses list
 * of the same type, so one object can hold several route entries.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

public class RouteStatusesBean {
    private String name;
    private String route;

    private List<RouteStatusesBean> routeStatuses;

    public List<RouteStatusesBean> getRouteStatuses() {
        return routeStatuses;
    }

    public void setRouteStatuses(List<RouteStatusesBean> routeStatuses) {
        this.routeStatuses = routeStatuses;
    }

    private String status;


    /**
     * Matches the exact lowercase string busy. Any other value, including null or a different
     * case, gives false.
     */
    public boolean isBusy() {
        return "busy".equals(status);
    }

    public String getName() {
        return name;
    }

    public String getRoute() {
        return route;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Turns the two known values, free and busy, into display labels. Any other status, including
     * null, is returned unchanged.
     */
    public String getStatusStr() {
        if("free".equals(status)) return "空闲";
        if("busy".equals(status)) return "繁忙";
        return status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
