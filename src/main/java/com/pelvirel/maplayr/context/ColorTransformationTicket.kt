package com.pelvirel.maplayr.context

/**
 * A renderer's pending colour transformation of a T.
 */
interface ColorTransformationTicket<T>
