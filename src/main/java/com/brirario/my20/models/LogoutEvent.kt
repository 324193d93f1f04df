/*
 * Empty class whose type alone signals a logout; it carries no data.
 */
package com.brirario.my20.models

class LogoutEvent {}
