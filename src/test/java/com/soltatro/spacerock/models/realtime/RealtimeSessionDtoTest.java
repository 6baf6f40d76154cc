/*
 * Deserializes a full session response and checks that the subscriptions map keeps all three of
 * its channel entries.
 */
package com.soltatro.spacerock.models.realtime;

import android.test.AndroidTestCase;

import com.soltatro.android.json.testing.JsonTestingSerializer;

public class RealtimeSessionDtoTest extends AndroidTestCase {
    public void testDeserialize() {
        // The payload also carries serverUrl, enableWebSockets and a persist flag on each
        // subscription, none of which the DTOs declare, and the test shows that these fields do
        // not stop parsing. Token values are opaque here and only need to be present.
        String json = "{\"serverUrl\":\"http://alpha.example/realtime\",\"enableWebSockets\":true,\"subscriptions\":{\"/profile_10829/notifications\":{\"persist\":true,\"token\":\"NDA4Y2VmZTIwZGE3OGE1MMOww48YCsK5w7wIfMOeNcOBAjfDqcK4wqwNwpQ/w5PDunJmwo5+wromezDCukbChEc1LCvDqMKWwp4qwrrDmQ/DtVgdw7Aaw78qGHtECjHDiwLCrcKowo8vw7rCvSnCjDxkw7kKw5A5w7doR8OlTlcBw4LDu3FwZ2nDjwVxwqsYwqPDs8O0w64Rw4PDqg4MUMObccO/wpV0RiTCkcOKcMOSTw3Dq30mThRwfXzDsALCvsKewozDj8OpF8KnA8K0w5zCssKiwrrDusO3LcKNKsOzenzCiMOAGMObwqXCgBRyW0FdwpPCssOUwovCnEY%3D\"},\"/profile_10829/instantmessage\":{\"persist\":true,\"token\":\"NmE5Y2U4OTU1MWFjYWNiMwt5w5MQSx7DsVweNcOwZMKYF8Ovw6Mmb8O4w7Jrw7nDhBIcbzRdw6pcwpYjDlDCnhLCo8Ocwq0Ww5UtGsKPHSHDisO9wr4cw6DCpyBsKQDCp8OTw4QQw7vDgEMCYWHDlzROTGzClsK8w6XCnxrDmcOJacOqLxPDlcOAa28Fwp88UsOlwoLCmkLDssOYOjzCrBtkw5fDm8KrY8KhT8KuEzXDjMKANjPCl8Opwo/DvnDDkcOowppmwpDCq8Omw7fCgV0Cw6zDjRYeAHvDsFpfM8OQwooyVzZOw4fCm8KIwrHDin5VLcKlCBpaa8O2\"},\"/profile_10829/conversations\":{\"persist\":true,\"token\":\"MTg5NWFmY2E0ZjBlMzk3M8KIKVkPHCzDo8K3cyXCoEfDhCnDqcOQJRvDqGDCssO+VhvCtQPDmHwnwrvDgRZfw6ICwqIMP2zCn8Oew6EQw7tbTVoYw6NXw7TDlSvCkQZHOljClcO0LcOywqBhw7lnwobDo2vCoiLCj8KsL0zCvj87wqUPwq8Mw5PDlQLDvDRRXyJBw5jClQJ+JMOBJVbDlW4ywpUXw6DDlcKxccK7fRAcEMKdw7nCj8K7w6Ffw700wpHDm8OkwqjClMKKB8OeZ1LCr21Vw7xwwpktwrwyw6LCncO0PQBaEMO0w6h1EsOdTcOGwoBOIMKUwqjCqQ%3D%3D\"}}}";

        RealtimeSessionDto actual = JsonTestingSerializer.fromJson(getContext(), json, RealtimeSessionDto.class);

        assertNotNull(actual.subscriptions);
        // Three channel keys in the JSON must give three map entries, so a dropped or merged key
        // changes this count.
        assertEquals(3, actual.subscriptions.size());
        // Keys keep the full channel path with its leading slash, so lookups must use the exact
        // path string.
        assertNotNull(actual.subscriptions.get("/profile_10829/notifications"));
        assertNotNull(actual.subscriptions.get("/profile_10829/conversations"));
        assertNotNull(actual.subscriptions.get("/profile_10829/instantmessage"));

    }
}
