/*
 * Builds each service as a dynamic proxy whose every method runs call on the calling thread,
 * blocking it until the reply or a timeout. The reply is read whole and decoded by Gson against
 * the method's generic return type, so element types such as the UserVO in List<UserVO> are kept.
 * Errors of any kind end in failed, which needs the raw return type to have a public (int, String)
 * constructor, as ApiResponse and DataResponse do.
 */
package com.elnorex.phonelocation.net.net;

import com.elnorex.phonelocation.util.PublicUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Makes the API services: each call is a blocking POST of its one DTO as JSON to
 * {@code <API_URL><methodName>}, with the cached login's token as a header, and the reply is parsed
 * into the method's return type. A failed call returns that type with code -1 and the error as
 * the message, never null.
 */
public class HttpUtils {
    private static final HttpUtils INSTANCE = new HttpUtils();
    private final Gson gson = new Gson();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service},
                (proxy, method, args) -> call(method, args == null || args.length == 0 ? null : args[0]));
    }

    private Object call(Method method, Object body) throws Exception {
        Type type = method.getGenericReturnType();
        try {
            // The path is the method name itself: friendList, for example, posts to the API_URL
            // metadata value followed by friendList.
            HttpURLConnection connection = (HttpURLConnection) new URL(PublicUtil.metadata("API_URL") + method.getName()).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            String token = CacheUtils.getLoginData().getToken();
            // Before any login the cached LoginVO is empty, and no token header is sent.
            if (token != null) {
                connection.setRequestProperty("token", token);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(body == null ? new BaseDto() : body).getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, such as 500, gives a failed reply with that code in the
            // message, and the body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return failed(type, "服务器错误 " + connection.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            Object result = gson.fromJson(bytes.toString("UTF-8"), type);
            // Gson returns null for an empty body, which also becomes a failed reply.
            return result != null ? result : failed(type, "服务器无响应");
        } catch (Exception e) {
            return failed(type, "网络错误: " + e.getMessage());
        }
    }

    private static Object failed(Type type, String message) throws Exception {
        // For DataResponse<LoginVO> the raw class is DataResponse. The -1 code makes success()
        // false.
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        return raw.getConstructor(int.class, String.class).newInstance(-1, message);
    }
}
