/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.brirario.my20.network.requests;

public class SignUpRequest {

}
