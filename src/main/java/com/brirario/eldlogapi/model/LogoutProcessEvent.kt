package com.brirario.eldlogapi.model

//eventModels
class LogoutProcessEvent
