package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.bean.eventbus.LastLocationEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;

import de.greenrobot.event.EventBus;

/**
 * Uploads the user's location and fetches a friend's, off the main thread.
 */
public class LocationInterface {

    public static void addLocation(AddLocationDto dto) {
        AppExecutors.runNetworkIO(() -> service().addLocation(dto));
    }

    /**
     * Keeps the time of the last uploaded location fresh.
     */
    public static void updaeLocationTime(LastLocationDto dto) {
        AppExecutors.runNetworkIO(() -> service().updateLocationTime(dto));
    }

    /**
     * Posts a friend's last location as a LastLocationEvent.
     */
    public static void lastLocation(String userName) {
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(new LastLocationEvent(service().lastLocation(new LastLocationDto(userName)))));
    }

    private static CommonApiService service() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }
}
