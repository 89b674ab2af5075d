package model;

/**
 * Common base of the parcelable value objects in talraria.alist4.m_opac2.models.
 */
public abstract class BaseModel {
}
