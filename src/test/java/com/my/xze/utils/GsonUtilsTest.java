/*
 * Round-trips JSON through GsonUtils twice without Robolectric. A request map holding a nested map
 * is read back as a raw Map, and a list of StoryboardBean frames is read back through jsonToList.
 */
package com.my.xze.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.my.xze.network.requests.bean.StoryboardBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class GsonUtilsTest {

    /** The storyboard redraw request: a map with a nested style map, and the frames it answers with. */
    @Test
    public void storyboardRequestAndFramesRoundTrip() {
        Map<String, Object> request = new HashMap<>();
        request.put("screenPrompt", "海边的日落");
        request.put("screenWords", "第一幕");
        Map<String, String> style = new HashMap<>();
        style.put("resolution", "1280:720");
        request.put("style", style);

        // Parsed back into a raw Map, the nested style object also comes out as a Map, so it can
        // be cast and read by key.
        Map<?, ?> sent = GsonUtils.jsonToBean(GsonUtils.beanToJson(request), Map.class);
        assertEquals("海边的日落", sent.get("screenPrompt"));
        assertEquals("1280:720", ((Map<?, ?>) sent.get("style")).get("resolution"));

        StoryboardBean frame = new StoryboardBean();
        frame.setScreenPrompt("海边的日落");
        frame.setRoleDesclist(Arrays.asList("女孩", "小狗"));
        frame.setPicUrl("http://127.0.0.1/1.png");
        List<StoryboardBean> frames = new ArrayList<>();
        frames.add(frame);

        // jsonToList rebuilds each element as a StoryboardBean and keeps the list of role
        // descriptions in order.
        List<StoryboardBean> back = GsonUtils.jsonToList(GsonUtils.beanToJson(frames), StoryboardBean.class);
        assertEquals(1, back.size());
        assertEquals(Arrays.asList("女孩", "小狗"), back.get(0).getRoleDesclist());
        assertEquals("http://127.0.0.1/1.png", back.get(0).getPicUrl());
        // screenWords was never set on the frame, yet it comes back as an empty string rather than
        // null.
        assertEquals("", back.get(0).getScreenWords());
        // The selected flag was never set and stays false after the round trip.
        assertFalse(back.get(0).selected);
    }
}
