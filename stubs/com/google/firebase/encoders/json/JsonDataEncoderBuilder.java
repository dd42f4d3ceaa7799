/* Stand-in for firebase-encoders-json's builder, whose default encoder the served jar keeps as a private lambda. */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoderContext;

public class JsonDataEncoderBuilder {

    /** The encoder for a type that has none registered. */
    public static void a(Object obj, ObjectEncoderContext context) {
        throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }
}
