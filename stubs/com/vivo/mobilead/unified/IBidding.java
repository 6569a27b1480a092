package com.vivo.mobilead.unified;

/**
 * Stand-in for the ad SDK's public bidding type (the ad network's SDK is not part of this project): the
 * ads that take part in price bidding carry one. Nothing in the project calls a member of it.
 */
public interface IBidding {
}
