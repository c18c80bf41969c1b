package unnamed;

import com.vallenix.android.uni.feature.networktest.EngineTestTicket;

/**
 * GET /engine/test/ticket on the API host given: the ticket of a test room for the signed-in user
 * ({@link EngineTestTicket}, reported as an Object).
 */
public class TestTicketRequest extends BaseApi<Object> {

    public TestTicketRequest(String apiHost) {
        super("http://" + apiHost + "/engine/test/ticket", new RequestParams());
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, EngineTestTicket.class);
    }
}
