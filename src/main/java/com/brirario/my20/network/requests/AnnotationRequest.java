/*
 * An empty body type with no fields; Gson writes it as {}.
 */
package com.brirario.my20.network.requests;

public class AnnotationRequest {
}
