/*
 * Declares an empty public class with no fields or methods, so nothing here runs.
 */
package com.dornemex.neighbour.improve.login.contract2;

public class LoginContractPresenter{
}
