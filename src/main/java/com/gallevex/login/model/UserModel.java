/*
 * Declares an empty public model class with no fields or methods.
 */
package com.gallevex.login.model;

public class UserModel {

}
