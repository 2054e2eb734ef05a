/*
 * Jackson deserializer that reads the current value as a tree and turns only a JSON object into
 * Order.User; arrays, text, numbers and other node kinds become null instead of failing the whole
 * read.
 */
package com.calvivan.merchant.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class UserDeserializer extends JsonDeserializer<Object> {
    @Override
    public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        JsonNode node = p.getCodec().readTree(p);
        if (node.isArray()) {
            return null; // Return null if the node is an array
        } else if (node.isObject()) {
            // Reusing the parser's ObjectMapper keeps its settings for the nested User; the cast
            // assumes the parser came from an ObjectMapper.
            ObjectMapper mapper = (ObjectMapper) p.getCodec();
            return mapper.treeToValue(node, Order.User.class);
        } else {
            return null; // Return null for any other type of node (e.g., text)
        }
    }
}
