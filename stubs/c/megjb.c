/*
 * Stand-in for the CMCC HomeSDK's native library megjb, which CmccPayManager loads at start.
 * The real library is part of the CMCC SDK; this one is empty so that the load succeeds.
 */
