/*
 * A stateless ObjectEncoder exposed as the single INSTANCE, since the constructor is private. Each
 * encode call is forwarded to JsonDataEncoderBuilder.a.
 */
package app.encoding.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

public final class JsonObjectEncoder implements ObjectEncoder {
    public static final JsonObjectEncoder INSTANCE = new JsonObjectEncoder();
    private JsonObjectEncoder() {
    }

    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object obj, Object context) {
        // A second argument that is not an ObjectEncoderContext throws ClassCastException.
        JsonDataEncoderBuilder.a(obj, (ObjectEncoderContext) context);
    }
}
