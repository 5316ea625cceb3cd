package com.elnorex.phonelocation.net.net.common;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.ApplicationDto;
import com.elnorex.phonelocation.net.net.common.dto.AskForFriendLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.IsCityFreeDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.dto.PayDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterBySmsCodeDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.SendSmsCodeDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationVO;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.PageVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;
import java.util.Map;

/**
 * The backend's methods; HttpUtils posts each to the path of its name.
 */
public interface CommonApiService {
    ApiResponse newDeviceUser(ApplicationDto dto);

    DataResponse<Map<String, String>> configs(BaseDto dto);

    DataResponse<LoginVO> login(RegisterUserDto dto);

    ApiResponse<String> register(RegisterUserDto dto);

    ApiResponse<String> registerBySmsCode(RegisterBySmsCodeDto dto);

    ApiResponse<String> sendSmsCode(SendSmsCodeDto dto);

    /** 0: a request was sent; 101: the other user is not registered; 102: already friends. */
    ApiResponse requestFriend(RequestFriendDto dto);

    /** 0: not a friend yet; 101: the other user is not registered; 102: a friend. */
    ApiResponse isNotFriend(RequestFriendDto dto);

    ApiResponse processRequest(ProcessRequestFriendDto dto);

    /** The pending friend requests addressed to the user, a page at a time. */
    DataResponse<PageVO<JPushBean>> requestList(FriendListDto dto);

    DataResponse<List<UserVO>> friendList(BaseDto dto);

    ApiResponse askForFriendLocation(AskForFriendLocationDto dto);

    ApiResponse addLocation(AddLocationDto dto);

    /** Keeps the time of the user's last location fresh. */
    ApiResponse updateLocationTime(LastLocationDto dto);

    /** A friend's last location. */
    DataResponse<LocationVO> lastLocation(LastLocationDto dto);

    DataResponse<Boolean> isCityFree(IsCityFreeDto dto);

    DataResponse<List<ProductVO>> products(BaseDto dto);

    /** Creates a pending order; its payInfo is handed to the payment method. */
    DataResponse<OrderVO> pay(PayDto dto);

    DataResponse<OrderVO> orderStatus(OrderStatusDto dto);

    DataResponse<List<UserFeatureVO>> userFeatures(BaseDto dto);
}
