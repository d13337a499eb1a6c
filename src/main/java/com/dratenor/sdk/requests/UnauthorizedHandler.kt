package com.dratenor.sdk.requests

/**
 * Hook a RequestManager may hold for requests answered with 401.
 */
interface UnauthorizedHandler
