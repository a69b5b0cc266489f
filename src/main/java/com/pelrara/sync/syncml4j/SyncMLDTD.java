/*
 * Holds the tag and token numbers that Item and Loc switch on in their get and set callbacks. The
 * writer's current tag and the parser's token are compared directly against these constants. As
 * interface fields they are implicitly public, static and final.
 */
package com.pelrara.sync.syncml4j;

public interface SyncMLDTD {
  int    SYNCML            =1257517 ;
  int    SYNCHDR              =1191980 ;
  int CMDITEM            =505229332 ;
  int  VERDTD             =4145 ; // 1031
  int   VERPROTO      =4146 ; // 1032
  int    SESSIONID      =4133 ; // 1025
  int   MSGID          =4123 ; // 101B
  int   MSGREF         =4124 ;
  /**
   * Also used as the element id for the Loc that Item.setTargetURI creates.
   */
  int       TARGET         =929838 ;
  /**
   * Also used as the element id for the Loc that Item.setSourceURI creates.
   */
  int       SOURCE         =995367 ;
  int    RESPURI         =4129 ; // 1021
  int    CMD              =4106 ; // 100A
  int    CMDID            =4107 ; // 100B
  int    CMDREF           =4108 ;
  int   TARGETREF    =4143 ; // 102F
  int   SOURCEREF    =4136 ; // 1028
  int  SYNC               =454111274;
  int    FILTER            =1323062 ;
  int  SEQUENCE    =436416548;
  int  ATOMIC     =402862088;
  int     META              =4122 ;
  int     DATA              =4111 ; // 100F
  /**
   * In Item it drives both writing the flag and setting moreData on parse.
   */
  int   MOREDATA      =52; // 34
  int       ALERT         =520237062;
  int EXEC              =471057  ;
  int    DELETE          =386281488;
  int     PUT              =386412575;
  int     GET              =386412563;
  int        REPLACE       =385953824;
  int        COPY          =385953805;
  int     STATUS            =1060905;
  int RESULTS           =386674722;
  int NORESULTS         =286;       // 11E
  int   MOVE            =385953851;
  int    ADD               =385953797;
  int        MAP               =420098072;
  int    MAPITEM           =733209  ;
  int    SEARCH            =864291  ;
  /**
   * Shared by the Loc URI field and by Item's parent URIs, whose LOCURI is routed through the
   * BASE64 bit on write and through targetParent on read.
   */
  int LOCURI            =4119 ; // 1017
  int       LOCNAME        =4118 ; // 1016
  int    ITEM              =602132  ;
  /**
   * These two parent tokens differ by one and each has its own case in Item.get.
   */
  int         SOURCEPARENT       =1454137 ;
  int         TARGETPARENT       =1454138 ;
  int ARCHIVE = 7;
  int FINAL             =18; // 12
  int SFTDEL            =38; // 26
  int FILTERTYPE        =4152; // 1038
  int NUMBEROFCHANGES        =4147; // 1033
  int    LANG              =4117 ; // 1015
  int    NORESP            =29; // 1D
	int CHAL          =              274441  ; // 43009
	int CRED          =          339982;
	int RECORD        =     1388599;
	int FIELD         =         1388597;
}
