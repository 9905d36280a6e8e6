/*
 * Holds the fixed server roots the connectivity code can target, as public static strings read
 * without an instance. Each names a stage or production service, and all but DEMO_URL end in /rest
 * with no trailing slash, while every manager path starts with a slash, such as /auth/logout.
 */
package tornevio.cts.com.nissanlibrary.Connectivity;

public class AppSettings
{
    public static final String PROD_BASE_URL="https://api.service.example/ConnectEVProd/rest";
    public static final String DEMO_URL="https://localhost";
    public static final String STAGE_BASE_URL="https://stage.api.service.example/EVProd/rest";
    public static final String STAGE_BASE_URL_NEW="https://stage.api.service.example/ConnectEVProd/rest";
    public static final String STAGE_BASE_URL_NEW1="https://stage.api.service.example/LeafJanus/rest";
    public static final String STAGE_BASE_URL_JANUS="https://stage.api.service.example/ConnectJanus/rest";
    public static final String STAGEPROD_BASE_URL_JANUS="https://stage.api.service.example/ConnectJanusProd/rest";
    public static final String STAGE_POSTGRESS_BASE_URL = "https://api.stg2.nonprod.cloud.example/ConnectJanusProd/rest";
    /**
     * TimeoutProvider.provideTimeout gives any URL containing /VEHICLE_LOCATOR_REFRESH 3 * 60 *
     * 1000 = 180000 ms instead of the 60000 ms default.
     */
    public static String REQUEST_VEHICLE_LOCATOR_REFRESH = "/VEHICLE_LOCATOR_REFRESH";


    public static final String PROD_BASE_URL_JANUS="https://api.service.example/ConnectJanusProd/rest";
    public static final String PROD_BASE_URL_GDC="https://api.service.example/JanusGDC/rest";
    public static final String STAGE_PROD_BASE_URL="https://stage.api.service.example/LeafProd/rest";
    public static final String PROD_BASE_URL_LEAFREDIRECT = "https://stage.api.service.example/LeafRedirect/rest";
    public static final String PROD_BASE_URL_NEW="https://api.service.example/LeafJanus/rest";
}
