package app.billing;

/**
 * 接口配置
 */
public class ApiConfig {
    /**
     * 启动接口的路径, 拼在 base_url 之后
     */
    public static String apiUrl = "/api/game/start";
}
