/*
 * Turns annotated interfaces into HTTP calls through a dynamic proxy. init must register a client
 * provider first. Each invocation builds the URL from the base or mock address plus the path,
 * collects annotated arguments into an ordered form map, and posts it through the client's
 * NativeApiService. The result is wrapped as a SimpleSubscription.
 */
package net.telvonix.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import net.telvonix.http.annotations.AMock;
import net.telvonix.http.annotations.AParam;
import net.telvonix.http.annotations.AParamMap;
import net.telvonix.http.annotations.APath;

/**
 * 由接口生成请求：@APath 为接口名（@AMock 的走 mockUrl），@AParam/@AParamMap 为表单参数，POST 发出，
 * 每个方法返回 SimpleSubscription
 */
public class ApiProxy {
    /**
     * Static and set once; newProxyInstance throws until init has run.
     */
    private static IAHttpClient sClientProvider;

    /**
     * 应用启动时注册客户端提供者
     */
    public static void init(IAHttpClient clientProvider) {
        sClientProvider = clientProvider;
    }

    /**
     * The cast is safe because the proxy implements exactly the requested interface.
     */
    @SuppressWarnings("unchecked")
    public static <T> T newProxyInstance(Class<T> api) {
        if (sClientProvider == null) {
            throw new IllegalStateException("ApiProxy.init(IAHttpClient) has not been called");
        }
        // 每次取一次客户端，地址设置改动后即生效
        final AHttpClient client = sClientProvider.getAClient();
        // The client is taken once here, so a proxy keeps using the addresses that were current
        // when it was created.
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Methods such as toString and hashCode are run on the handler object, not sent as
                // requests.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                APath path = method.getAnnotation(APath.class);
                String base = method.getAnnotation(AMock.class) != null ? client.getMockUrl() : client.getBaseUrl();
                String url = base + (path == null ? method.getName() : path.value());
                Map<String, String> params = new LinkedHashMap<>();
                Annotation[][] annotations = method.getParameterAnnotations();
                // Arguments with no @AParam or @AParamMap are ignored. A later parameter with the
                // same name overwrites an earlier one.
                for (int i = 0; args != null && i < args.length; i++) {
                    for (Annotation annotation : annotations[i]) {
                        if (annotation instanceof AParam) {
                            // A null value is sent as an empty string rather than being dropped.
                            params.put(((AParam) annotation).value(), args[i] == null ? "" : String.valueOf(args[i]));
                        } else if (annotation instanceof AParamMap && args[i] != null) {
                            for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                                params.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
                            }
                        }
                    }
                }
                // The request is only described here; nothing is sent until the returned
                // observable is subscribed.
                return new SimpleSubscription(client.getApiService().nativePost(url, params));
            }
        });
    }
}
