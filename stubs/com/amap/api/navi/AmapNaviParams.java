/*
 * Stand-in for the AMap navigation SDK's AmapNaviParams, which no registry serves: it holds the
 * route's start, way points, end and type.
 */
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    private final Poi start;
    private final List<Poi> ways;
    private final Poi end;
    private final AmapNaviType type;
    private boolean useInnerVoice;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType type) {
        this.start = start;
        this.ways = ways;
        this.end = end;
        this.type = type;
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
    }

    @Override
    public String toString() {
        return "start=" + start + " ways=" + ways + " end=" + end + " type=" + type + " innerVoice=" + useInnerVoice;
    }
}
